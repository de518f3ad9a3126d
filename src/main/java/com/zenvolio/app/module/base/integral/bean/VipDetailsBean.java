package com.zenvolio.app.module.base.integral.bean;

import java.io.Serializable;

/**
 * One VIP level and what it gives.
 */
public class VipDetailsBean implements Serializable {
}
