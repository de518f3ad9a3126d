package com.zenvolio.core.config;

/**
 * Hosts of the app's servers and the endpoints the core code calls.
 */
public class Url {

    public static final String BASE_DOMAIN = "zenvolio.example";
    /**
     * The api host serves the collect, integral, vip, store, distribution, friendships, feed,
     * praise and comment endpoints below, all under "/v1".
     */
    public static final String HEAD_SERVER_URL = "https://api." + BASE_DOMAIN;
    public static final String ORDER_SERVER_URL = "https://order." + BASE_DOMAIN;
    public static final String YUN_SERVER_URL = "https://yun." + BASE_DOMAIN;
    /**
     * The h5 host serves share pages rather than REST calls.
     */
    public static final String COMMON_HEAD_URL_H5 = "https://h5." + BASE_DOMAIN;

    /** H5 share pages */
    public static final String FEED_SHARE_URL = COMMON_HEAD_URL_H5 + "/app/feed/";
    /**
     * Unlike the REST endpoints, these share paths end with "/", so the next path segment is
     * appended directly.
     */
    public static final String LIVE_SHARE_URL = COMMON_HEAD_URL_H5 + "/app/video/";
    public static final String H5_SHARE_EVENT_LIST = COMMON_HEAD_URL_H5 + "/app/act/list/";
    public static final String H5_SHARE_AUDIO_DETAIL = COMMON_HEAD_URL_H5 + "/app/audio/";
    public static final String H5_SHARE_AUDIO_NEWS = COMMON_HEAD_URL_H5 + "/app/audio/";

    /** 收藏 */
    public static final String COLLECT_ADD_URL = HEAD_SERVER_URL + "/v1/collect/add";
    public static final String COLLECT_DEL_URL = HEAD_SERVER_URL + "/v1/collect/delete";

    /** 积分与会员 */
    public static final String INTEGRAL_INFO = HEAD_SERVER_URL + "/v1/integral/info";
    public static final String SINGIN_GET = HEAD_SERVER_URL + "/v1/integral/signIn";
    public static final String INTEGRAL_RECORD_LIST = HEAD_SERVER_URL + "/v1/integral/record/list";
    public static final String VIP_INFO = HEAD_SERVER_URL + "/v1/vip/info";

    /** 小店 */
    public static final String MY_STORE_ACT_LIST_URL = HEAD_SERVER_URL + "/v1/store/activity/list";
    public static final String DISTRIBUTION_ACT_LIST = HEAD_SERVER_URL + "/v1/distribution/activity/list";
    public static final String MY_STORE_GOODS_LIST = HEAD_SERVER_URL + "/v1/store/goods/list";
    public static final String DISTRIBUTION_GOODS_LIST = HEAD_SERVER_URL + "/v1/distribution/goods/list";

    /** 关注与视频推荐 */
    public static final String FRIENDSHIPS_CREATE_URL = HEAD_SERVER_URL + "/v1/friendships/create";
    public static final String FRIENDSHIPS_DESTROY_URL = HEAD_SERVER_URL + "/v1/friendships/destroy";
    /**
     * This is the only endpoint here on the yun host, and it has no "/v1" prefix.
     */
    public static final String VIDEO_CREATE_RECOMMEND = YUN_SERVER_URL + "/video/recommend/create";

    /** 动态 */
    public static final String FEED_LIST_URL = HEAD_SERVER_URL + "/v1/feed/list";
    public static final String FEED_DELETE_URL = HEAD_SERVER_URL + "/v1/feed/delete";
    /** 通用点赞 */
    public static final String COMN_PRAISE_URL = HEAD_SERVER_URL + "/v1/praise/create";
    public static final String COMN_PRAISE_LIST_URL = HEAD_SERVER_URL + "/v1/praise/list";
    /** 评论 */
    public static final String COMMENT_LIST_URL = HEAD_SERVER_URL + "/v1/comment/list";
    public static final String COMMENT_CREATE_URL = HEAD_SERVER_URL + "/v1/comment/create";
    /** 对象存储 */
    public static final String OSS_URL = "https://oss." + BASE_DOMAIN;
}
