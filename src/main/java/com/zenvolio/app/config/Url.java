/*
 * Builds the app's endpoint URLs as static string constants, each a fixed path appended to a base
 * address. BUSINESS_SERVER_URL is built here from the inherited BASE_DOMAIN. HEAD_SERVER_URL,
 * ORDER_SERVER_URL, YUN_SERVER_URL and COMMON_HEAD_URL_H5 come from the parent configuration
 * class. HEAD_SERVER_URL carries most of the activity, account, search, rescue, track, trip and
 * map paths. The shop base carries the goods and shop calls, the order base carries order calls,
 * the YUN base carries live calls, and the H5 base carries web page links. There is no state
 * beyond these constants: the parent class is initialized first, so the inherited bases already
 * hold values when these strings are joined.
 */
package com.zenvolio.app.config;

/**
 * Extending the core Url class is what lets the inherited bases be named here without
 * qualification. If a constant added here had the same name as one in the parent, it would hide
 * the parent's value for code that reads it through this class. Code that reads the parent class
 * directly would still get the parent value.
 */
public class Url extends com.zenvolio.core.config.Url {

    /**商家服务地址*/
    public static final String BUSINESS_SERVER_URL = "https://mall." + BASE_DOMAIN +  "/api";

    /**用户画像二维码*/
    public static final String TOW_DIMENSION_CODE = COMMON_HEAD_URL_H5 + "/app/info/down?iid=%s&channel=%s&info=%s";

    /**笔记详情的url*/
    public static final String NOTE_BASE_URL = COMMON_HEAD_URL_H5 + "/app/note/";
    /**笔记详情的url*/
    public static final String PREVIEW_NOTE_BASE_URL = COMMON_HEAD_URL_H5 + "/app/note/";
    /**商家版首页展示列表*/
    public static final String FINGER_HOME_URL = BUSINESS_SERVER_URL + "/shop/pageShow/list";
    public static final String CREATE_ORDER_URL = BUSINESS_SERVER_URL + "/order.alipay.create";
    /**
     * Identical to the constant above except for the payment segment, so a change to the shared
     * order path has to be made in both.
     */
    public static final String CREATE_WEIXIN_ORDER_URL = BUSINESS_SERVER_URL + "/order.wechat.create";
    /**商家版 首页商品列表*/
    public static final String SHOP_GOOD_URL = BUSINESS_SERVER_URL + "/shop/homePage/goods/list";
    /**商家版 根据关键字搜索商品*/
    public static final String SEARCH_GOODS_URL = BUSINESS_SERVER_URL + "/shop/search/goodsInfo";
    /**商家版  获取商城商品的分类列表*/
    public static final String SEARCH_GOODS_TYPE_URL = BUSINESS_SERVER_URL + "/shop/search/goods/type/list";
    /**查询已申请详情*/
    public static final String APPLY_INFO_GET = BUSINESS_SERVER_URL + "/distributor/apply/info/get";
    /**验证邀请码*/
    public static final String APPLY_INVITE_CODE_URL = BUSINESS_SERVER_URL + "/distributor/code/apply";
    /**获取小店商品列表*/
    public static final String SHOP_GOODS_LIST = BUSINESS_SERVER_URL + "/shop/goods/list";
    /**添加商品到小店*/
    public static final String SHOP_ADD_GOODS_STORE = BUSINESS_SERVER_URL + "/shop/little/shop/add";
    /**删除小店商品*/
    public static final String SHOP_DEL_GOODS_STORE = BUSINESS_SERVER_URL + "/shop/little/shop/delete";
    /**获取商品的热门关键字*/
    public static final String SHOP_GOODS_HOT_KEYS = BUSINESS_SERVER_URL + "/shop/hot/search";
    /**抢购列表*/
    public static final String PANIC_BUYING_URL = BUSINESS_SERVER_URL + "/shop/list/seckill/goods";

    /**拼团列表*/
    public static final String GROUPBUY_BUYING_URL = BUSINESS_SERVER_URL + "/shop/list/groupBuy/goods";

    /**商家版APP 我的 获取订单的数量*/
    public static final String GET_SHOP_ORDERNUM = BUSINESS_SERVER_URL + "/shop/ordernum";
    /**户外版首页信息流*/
    public static final String OUTDOOR_HOME_FLOW_URL = HEAD_SERVER_URL + "/v1/pageContent/list";
    /**参加活动*/
    public static final String JOIN_ACTIVITY_URL = HEAD_SERVER_URL + "/v1/activity/join";
    /**参加轻活动*/
    public static final String JOIN_SIMPLE_ACTIVITY_URL = HEAD_SERVER_URL + "/v1/simpleAct/join";
    /**获取活动参与人 参与者*/
    public static final String JOIN_ACTIVITY_MEMBERS_URL = HEAD_SERVER_URL + "/v1/activity/getContacts";
    /**新增活动参与人*/
    public static final String ADD_ACTIVITY_MEMBERS_URL = HEAD_SERVER_URL + "/v1/activity/addContact";
    /**跟新活动参与人*/
    public static final String UPDATE_ACTIVITY_MEMBERS_URL = HEAD_SERVER_URL + "/v1/activity/updateContact";

    /**获取轻活动报名信息*/
    public static final String JOINED_SIMPLE_ACT_MEMBERS_URL = HEAD_SERVER_URL + "/v1/simpleAct/getJoinList";
    /**根据活动id 获取该活动的参与者列表*/
    public static final String JOINED_ACTIVITY_MEMBERS_URL = HEAD_SERVER_URL + "/v1/activity/getJoinList";
    /**获取用户参与的轻量级活动*/
    public static final String JOINED_SIMPLE_ACTIVITY_MEMBERS_URL = HEAD_SERVER_URL + "/v1/simpleAct/getJoinInfo";
    /**根据参与者的id来取消活动*/
    public static final String CANCEL_ACTIVITY_MEMBERS_URL = HEAD_SERVER_URL + "/v1/activity/cancelJoin/by/ids";
    /**根据参与者的id来取消轻量级活动*/
    public static final String CANCEL_SIMPLE_ACTIVITY_MEMBERS_URL = HEAD_SERVER_URL + "/v1/simpleAct/cancelJoin/by/ids";

    /**参加找搭子活动*/
    public static final String JOINED_MATE_URL = HEAD_SERVER_URL + "/v1/mate/join";

    /**拼团活动分享url*/
    public static final String GROUP_BUY_SHARE_UTL = COMMON_HEAD_URL_H5 + "/app/store/";

    /********************************户外版的部分接口*******************************************/

    /**发送验证码*/
    public static final String BUSINESS_REGISTER_V2_URL = HEAD_SERVER_URL + "/v1/registerV2/send_code";

    /**通过验证码创建户外版用户*/
    public static final String REGISTER_V2_CREATE_USER_URL = HEAD_SERVER_URL + "/v1/registerV2/create_user";
    /**此接口用户创建户外版用户的aid 以及角色信息*/
    public static final String ROLE_CREATE_V2_URL = HEAD_SERVER_URL + "/v1/rolesV2/create";
    /**通过手机号和验证码直接登录户外版*/
    public static final String REGISTER_V2_LOGIN_URL = HEAD_SERVER_URL + "/v1/registerV2/login";
    /**创建微信角色 获取户外版登录的uid pwd 创建角色*/
    public static final String REGISTER_V2_CREATE_WX_USER_URL = HEAD_SERVER_URL + "/v1/registerV2/create_wxuser";
    /**创建微博角色在 角色系统中 获取uid pwd 然后创建角色信息*/
    public static final String REGISTER_V2_CREATE_WB_USER_URL = HEAD_SERVER_URL + "/v1/registerV2/create_weibouser";
    /**创建qq角色在 角色系统中 获取uid pwd 然后创建角色信息*/
    public static final String REGISTER_V2_CREATE_QQ_USER_URL = HEAD_SERVER_URL + "/v1/registerV2/create_qquser";
    /**上传通讯录到服务器*/
    public static final String USERS_CONTACTS_UPLOAD_URL = HEAD_SERVER_URL + "/v1/users/contacts/upload";
    /**获取推荐号*/
    public static final String ROLES_RECOMMEND_LIST_URL = HEAD_SERVER_URL + "/v1/roles/recommend/list";
    /**添加推荐好友*/
    public static final String FRIENDSHIPS_BATCH_CREATE_URL = HEAD_SERVER_URL + "/v1/friendships/batch_create";
    /**游客登陆*/
    public static final String REGISTER_V2_LOGIN_GUEST_URL = HEAD_SERVER_URL + "/v1/registerV2/login/guest";
    /**热门搜索关键字*/
    public static final String SEARCH_WORDS_HOT_URL = HEAD_SERVER_URL + "/v1/search/words/hot";
    /**活动的热门搜索词*/
    public static final String SEARCH_ACTIVITY_HOT_URL = HEAD_SERVER_URL + "/v1/search/activity/hot";
    /**搜索活动 id name*/
    public static final String SEARCH_ACTIVITY_SEARCH_URL = HEAD_SERVER_URL + "/v1/search/activity/search";
    /**更新角色信息*/
    public static final String ROLES_INFO_UPDATE_URL = HEAD_SERVER_URL + "/v1/roles/info/update";
    /**控台签到*/
    public static final String ACTIVITY_USER_CHECK_IN_URL = HEAD_SERVER_URL + "/v1/activity/user/checkIn";
    /**获取角色的aid名*/
    public static final String USERS_ROLE_SCAN_ID_URL = HEAD_SERVER_URL + "/v1/users/role/scan/id";
    /**获取自媒体服务器的域名信息*/
    public static final String INTEREST_GET_ID_URL = HEAD_SERVER_URL+ "/v1/interest/get/id";
    /**获取住宿列表*/
    public static final String BNB_LIST = HEAD_SERVER_URL+ "/v1/bnb/search";
    /**
     * The order-server calls share the prefix ORDER_SERVER_URL + "/v1/order", apart from the
     * shop-service order calls above. This one resolves to that prefix plus "/calculate".
     */
    public static final String ORDER_CALCULATE = ORDER_SERVER_URL +"/v1/order/calculate";

    /**
     * Plain order creation on the order server, at the same prefix plus "/create".
     */
    public static final String ORDER_CREATE = ORDER_SERVER_URL +"/v1/order/create";

    /**
     * Resolves to ORDER_SERVER_URL + "/v1/order/createV2", a different endpoint from ORDER_CREATE,
     * so switching between them changes which server path is called.
     */
    public static final String ORDER_CREATE_WITH_PAY_PARAMS = ORDER_SERVER_URL +"/v1/order/createV2";
    /**
     * 可报名多种活动
     */
    public static final String JOIN_IN_ONE = HEAD_SERVER_URL +"/v1/activity/joinInOne";
    /**购买视频*/
    public static final String BUY_VIDEO = HEAD_SERVER_URL +"/v1/svideo/buy";
    /**
     * 更新会员
     */
    public static final String VIP_UPDATE_CODE = HEAD_SERVER_URL +"/v1/vip/create_code";

    /**
     * SOS list on the head server at "/v1/sos/list", kept apart from the "/v1/rescue" family
     * further down.
     */
    public static final String SOS = HEAD_SERVER_URL +"/v1/sos/list";

    /**
     * Combined search at "/v1/search/all", a sibling of the hot-word and activity search paths,
     * which also sit under "/v1/search".
     */
    public static final String SEARCH_ALL = HEAD_SERVER_URL +"/v1/search/all";

    /**
     * 广告
     */
    public static final String AD_GET = HEAD_SERVER_URL +"/v1/interest/ad/get";

    /**
     * Adds a track. It shares the "/v1/track" prefix with TRACK_LAST_GET, TRACK_INFO_GET and
     * DEL_TRACK further down, even though it is declared apart from them.
     */
    public static final String ADD_TRACK_URL = HEAD_SERVER_URL+ "/v1/track/add";

    //------------------救援相关接口-----------------------
    /**创建救援信息*/
    public static final String RESCUE_CREATE = HEAD_SERVER_URL + "/v1/rescue/create";
    /**获取救援信息*/
    public static final String RESCUE_GET = HEAD_SERVER_URL + "/v1/rescue/get";
    /**队长确定被救者名单（救援中心可见）*/
    public static final String RESCUE_CONFIRM = HEAD_SERVER_URL + "/v1/rescue/center/confirm";
    /**创建群组*/
    public static final String RESCUE_GROUP = HEAD_SERVER_URL + "/v1/rescue/center/group";
    /**队长确认队员全部到达配案点*/
    public static final String RESCUE_CENTER_FINISH = HEAD_SERVER_URL + "/v1/rescue/center/finish";
    /**更新队员状态*/
    public static final String RESCUE_MEMBER_STATUS_UPDATE = HEAD_SERVER_URL + "/v1/rescue/member/update/status";
    /**获取队员信息*/
    public static final String RESCUE_GROUP_MEMBERS = HEAD_SERVER_URL + "/v1/rescue/group/members";
    /**获取对应使用的工具*/
    public static final String RESCUE_TOOLS = HEAD_SERVER_URL + "/v1/rescue/tools";
    /**救援地图详细，被救的成员和队员信息*/
    public static final String RESCUE_MAP_DETAIL = HEAD_SERVER_URL + "/v1/rescue/map/detail";
    /**我的救援列表*/
    public static final String RESCUE_MY_LIST = HEAD_SERVER_URL + "/v1/rescue/myList";
    /**上报被救者位置信息*/
    public static final String RESCUE_SAVED_POS_REPORT = HEAD_SERVER_URL + "/v1/rescue/saved/pos/report";
    /**上报队员位置信息*/
    public static final String RESCUE_MEMBER_POS_REPORT = HEAD_SERVER_URL + "/v1/rescue/member/pos/report";
    /**获取上次救援地图数据*/
    public static final String RESCUE_LAST_GET = HEAD_SERVER_URL + "/v1/rescue/last/get";
    //------------------穿越相关接口-----------------------
    public static final String TRACK_LAST_GET = HEAD_SERVER_URL + "/v1/track/list";
    /**
     * Fetches a single track at "/v1/track/get", while TRACK_LAST_GET just above points at
     * "/v1/track/list".
     */
    public static final String TRACK_INFO_GET = HEAD_SERVER_URL + "/v1/track/get";
    /**
     * Track deletion under the same "/v1/track" prefix, resolving to HEAD_SERVER_URL +
     * "/v1/track/delete".
     */
    public static final String DEL_TRACK = HEAD_SERVER_URL +"/v1/track/delete";

    /**
     * Starts the trip family: each of the seven TRIP_ constants is HEAD_SERVER_URL plus
     * "/v1/trip/" plus one action, for example "/v1/trip/add" here.
     */
    public static final String TRIP_ADD = HEAD_SERVER_URL + "/v1/trip/add";
    /**编辑轨迹*/
    public static final String TRIP_UPDATE = HEAD_SERVER_URL + "/v1/trip/update";
    /**删除轨迹*/
    public static final String TRIP_DELETE = HEAD_SERVER_URL + "/v1/trip/delete";
    /**获得轨迹*/
    public static final String TRIP_GET = HEAD_SERVER_URL + "/v1/trip/get";
    /**获得攻略列表*/
    public static final String TRIP_LIST = HEAD_SERVER_URL + "/v1/trip/list";
    /**获得我的攻略列表*/
    public static final String TRIP_MY_LIST = HEAD_SERVER_URL + "/v1/trip/myList";
    /**根据行程获得商家列表*/
    public static final String TRIP_BUSINESS_LIST = HEAD_SERVER_URL + "/v1/trip/businessList";
    //------------------地图相关接口-----------------------
    /**搜索营地*/
    public static final String CAMP_LIST = HEAD_SERVER_URL + "/v1/campsite/search";
    /**推荐的界面数据，当没有搜索词的时候需要这个数据*/
    public static final String MAP_RECOMEND = HEAD_SERVER_URL + "/v1/map/recomnd";
    /**搜索接口*/
    public static final String MAP_SEARCH = HEAD_SERVER_URL + "/v1/map/search";
    /**获取地图上分类标签*/
    public static final String MAP_MARKER_LIST = HEAD_SERVER_URL + "/v1/map/list";
    /**我的气泡*/
    public static final String MAP_BUBBLE_ME = HEAD_SERVER_URL + "/v1/map/bubble/me";
    /**比赛列表*/
    public static final String GAME_LIST = BUSINESS_SERVER_URL + "/match/list";
    /**我的发布*/
    public static final String MY_PUBLISH_LIST = HEAD_SERVER_URL + "/v1/map/bubble/list";


    /*----------------------------------直播相关接口------------------------------------*/
    public static final String LIVE_CREATE = YUN_SERVER_URL + "/live/save";
    /**
     * Live endpoints sit on YUN_SERVER_URL and, unlike the head-server paths, carry no "/v1"
     * version segment. Deletion here resolves to YUN_SERVER_URL + "/live/delete", matching the
     * save path just above.
     */
    public static final String LIVE_DEL = YUN_SERVER_URL + "/live/delete";
    /**
     * Lists live entries at "/live/list" on the same base.
     */
    public static final String LIVE_LIST = YUN_SERVER_URL + "/live/list";
    /**
     * Fetches one live entry at "/live/get".
     */
    public static final String LIVE_GET = YUN_SERVER_URL + "/live/get";
    /**
     * Item calls nest one level deeper under "/live/item"; save, list and delete mirror the
     * top-level live save, list and delete paths.
     */
    public static final String LIVE_ITEM_SAVE = YUN_SERVER_URL + "/live/item/save";
    /**
     * Item list, resolving to YUN_SERVER_URL + "/live/item/list".
     */
    public static final String LIVE_ITEM_LIST = YUN_SERVER_URL + "/live/item/list";
    /**
     * Item deletion at "/live/item/delete".
     */
    public static final String LIVE_ITEM_DEL = YUN_SERVER_URL + "/live/item/delete";
    /**
     * Follow action at the singular path "/live/follow".
     */
    public static final String LIVE_FOLLOW = YUN_SERVER_URL + "/live/follow";
    /**
     * The path is "/live/follows/get", with the plural "follows", not the singular "/live/follow"
     * above, so the two cannot be derived from each other.
     */
    public static final String LIVE_FOLLOWERS_LIST = YUN_SERVER_URL + "/live/follows/get";
    /**
     * Comment calls share "/live/comment"; this one lists them at "/live/comment/list".
     */
    public static final String LIVE_COMMENT_LIST = YUN_SERVER_URL + "/live/comment/list";
    /**
     * Saves a comment at "/live/comment/save", next to the list path above.
     */
    public static final String LIVE_COMMENT_SAVE = YUN_SERVER_URL + "/live/comment/save";
    /*----------------------------------直播相关接口------------------------------------*/

    /**绑定收款账号*/
    public static final String BIND_PAY_ACCOUNT = BUSINESS_SERVER_URL + "/shop/payAccount/bind";
    /** 删除轻活动 */
    public static final String SIMPLE_ACT_DELETE_URL = HEAD_SERVER_URL + "/v1/simpleAct/delete";

    /** 用户参加的活动 */
    public static final String JOINED_ACTIVITY_LIST_URL = HEAD_SERVER_URL + "/v1/activity/joined/list";
    /** 用户发布的找搭子 */
    public static final String PUBLISHED_MATE_LIST_URL = HEAD_SERVER_URL + "/v1/mate/published/list";
    /** 我的订单 status 0全部 1有效单 2待支付 3已取消 */
    public static final String OUTDOOR_ORDER_LIST_URL = ORDER_SERVER_URL + "/v1/order/list";
    /** 商品点赞 */
    public static final String GOODS_PRAISE_URL = BUSINESS_SERVER_URL + "/shop/goods/praise";
    /** 商品推荐语 */
    public static final String GOODS_RECOMMEND_URL = BUSINESS_SERVER_URL + "/shop/goods/recommend";
    /**
     * Extends the goods praise path by "/list", giving BUSINESS_SERVER_URL +
     * "/shop/goods/praise/list". It sits on the shop base like GOODS_PRAISE_URL, not on the head
     * server.
     */
    public static final String GOODS_PRAISE_LIST_URL = BUSINESS_SERVER_URL + "/shop/goods/praise/list";
}
