// Stand-in for the Aliyun OSS SDK (see README): the answer to a stored object.
package com.alibaba.sdk.android.oss.model;

public class PutObjectResult {
}
