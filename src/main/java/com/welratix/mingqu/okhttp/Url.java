/*
 * Collects the request URLs of the app's HTTP API as static strings built on one base address,
 * called B in the comments below. getPost is read from ApplicationConfig.getBaseUrl() once, when
 * the class is first initialized, and noTokenUrl appends "/api/public/" to it. reSetUrl then joins
 * each endpoint path onto one of these two prefixes and stores the result in the matching field.
 * The endpoint fields stay null until reSetUrl runs, so it has to be called before they are read,
 * and because both prefixes are final a repeated call rebuilds identical strings. A path joined to
 * noTokenUrl gains an extra public segment that getPost paths lack.
 */
package com.welratix.mingqu.okhttp;

/**
 * Holds no instance state, since every member is static. The assignments in reSetUrl read only
 * getPost and noTokenUrl and never another endpoint field, so they can be reordered or regrouped
 * inside the method without changing any value.
 */
public class Url {
    /**
     * Endpoint fields have no initializer and are not final, so each one holds null until reSetUrl
     * stores its string, and code elsewhere can overwrite any of them at any time. Concatenating a
     * field that is still null produces text starting with "null" rather than throwing.
     */
    public static String addAccessory;
    /**
     * Receives the same string as bankCardsList, users/bank-cards on getPost, so as URLs the two
     * fields are interchangeable and nothing in the string marks adding versus listing.
     */
    public static String addBankCard;
    /**
     * Equal to blackList. deleteBlackList is the same path plus a trailing slash, so an appended
     * segment lands right after it: deleteBlackList + "7" ends in "/blacklist/7".
     */
    public static String addBlackList;
    /**
     * Equal to filterList and also to deleteFilter. Unlike deleteManage, deleteBlackList and
     * deleteMute, deleteFilter has no trailing slash.
     */
    public static String addFilter;
    /**
     * Equal to manageList. deleteManage is the same managers path with a trailing slash added.
     */
    public static String addManage;
    /**
     * Equal to muteList. deleteMute is the same mute path with a trailing slash added.
     */
    public static String addMute;
    /**
     * Equal to phrasesList. updatePhrases and deletePhrases both hold that path plus a trailing
     * slash, so those two fields contain identical strings.
     */
    public static String addPhrases;
    public static String addressGetLocal;
    public static String allSearch;
    public static String atUserList;
    public static String bankCardsList;
    /**
     * Built on noTokenUrl although it sits under live/room, where the other room paths in
     * reSetUrl, such as enterRoom, roomLike and leaveCheck, are built on getPost.
     */
    public static String batchCheckStatus;
    public static String benefitBalance;
    public static String benefitDetailList;
    public static String benefitPage;
    public static String billRefundList;
    public static String blackList;
    /**
     * Holds the same string as favorite, just as cancelLike equals like. Each ends in a slash, so
     * with a works id of 42, like + "42" gives B + "/api/live/api/v1/works/like/42".
     */
    public static String cancelFavorite;
    public static String cancelLike;
    /**
     * Unlike cancelLike, this field has a path of its own, works-comment/like-cancel, separate
     * from commentLike's works-comment/like.
     */
    public static String cancelLikeComment;
    public static String cashWithdraw;
    public static String checkAdolescents;
    /**
     * Lives under users/, while updatePhoneCode and updatePhoneNew sit under code/ of the same
     * user service and updatePhone under users/updatePhone.
     */
    public static String checkUpdatePhoneCode;
    public static String commentLike;
    public static String commonAccounts;
    public static String commonAll;
    public static String consumeLevel;
    public static String deleteBlackList;
    /**
     * works-comment with a trailing slash on getPost. sendComment is the same path without the
     * slash, and worksComment is that path on noTokenUrl instead.
     */
    public static String deleteComment;
    public static String deleteFilter;
    /**
     * Maps to view-history/clearViewHistory, a sibling of liveRecordList's view-history and
     * liveBroadcastList's view-history/living.
     */
    public static String deleteLiveRecord;
    public static String deleteManage;
    public static String deleteMute;
    public static String deletePhrases;
    /**
     * Has no trailing slash; the path ends at works/delete.
     */
    public static String deleteWorks;
    /**
     * Resolves to the user service's identity/detail, the same identity/ folder used by
     * faceGetSign, queryFaceRecord and getIdCardInfo. Works and live details are held in
     * myWorkDetail and liveDetail.
     */
    public static String detail;
    public static String diamondRecharge;
    public static String diamondRecord;
    public static String enterRoom;
    public static String faceGetSign;
    public static String fansList;
    public static String favorite;
    public static String feedMix;
    public static String filterList;
    public static String followList;
    public static String followLiveList;
    public static String forbid;
    public static String friendList;
    public static String getBalance;
    public static String getBankCardNo;
    public static String getBillDetail;
    public static String getBillList;
    /**
     * Built on getPost under live/common, like getVodConfig. getSystemParams and commonAll sit in
     * the same common/ folder but on noTokenUrl.
     */
    public static String getCosTempKey;
    public static String getDefaultCity;
    public static String getLiveReportType;
    /**
     * Assigned on noTokenUrl, while searchLiveType, under the same live/classes path, uses
     * getPost.
     */
    public static String getLiveType;
    /**
     * Paired with searchLocation as map/geocoder and map/suggestion on noTokenUrl. addressGetLocal
     * is a different path, under shop/api/v1/local.
     */
    public static String getLocation;
    public static String getMyProperty;
    public static String getPayWays;
    public static String getReportConfig;
    public static String getReportType;
    public static String getSystemParams;
    public static String getTotalProperty;
    public static String getVodConfig;
    public static String giftList;
    public static String giftSend;
    public static String giftSenderList;
    public static String groupShopConfig;
    public static String homeFollowList;
    public static String incomeDetail;
    public static String incomeGiftDetail;
    public static String incomeList;
    /**
     * On noTokenUrl, while user and visitorIndex, which are also user-service paths, are built on
     * getPost.
     */
    public static String info;
    /**
     * Public auth path auth/isLogOff. logoff, on getPost, is users/logOff with the same mixed
     * casing, and logoutCheck extends it as logOff-check.
     */
    public static String isLogoff;
    public static String like;
    public static String liveAudience;
    public static String liveBroadcastList;
    public static String liveDetail;
    public static String liveFollow;
    public static String liveList;
    public static String liveRealStats;
    public static String liveRecordList;
    public static String liveStat;
    /**
     * Equal to liveFollow; both are live/user-card/follow on getPost.
     */
    public static String liveUserFollow;
    public static String liveUserInfo;
    public static String livingList;
    /**
     * login and phoneLogin are both on noTokenUrl, under code/ and auth/ respectively. switchPhone
     * also sits under auth/ but is built on getPost.
     */
    public static String login;
    public static String logoff;
    public static String logoffCode;
    public static String logout;
    public static String manageList;
    public static String modifyPublishTime;
    public static String muteList;
    public static String myWorkDetail;
    public static String myWorkList;
    public static String myWorkStatus;
    /**
     * normal and forbid are sibling paths under adolescent/ on getPost, next to checkAdolescents.
     */
    public static String normal;
    public static String pauseLive;
    public static String phoneLogin;
    public static String phrasesList;
    /**
     * Ends in a slash on noTokenUrl, so an appended segment follows works/view/ directly.
     * playComplete is works/view-complete and has no slash.
     */
    public static String playNum;
    public static String propertyIncome;
    public static String publishCheck;
    public static String publishWorks;
    public static String queryFaceRecord;
    public static String rechargeList;
    public static String recommendList;
    public static String referralCode;
    public static String referralRecords;
    public static String referralReward;
    public static String referralShare;
    public static String referralSummary;
    public static String regions;
    /**
     * On noTokenUrl as works-comment/replies, next to worksComment, which uses the same public
     * prefix.
     */
    public static String replies;
    public static String reportComment;
    public static String reportDuration;
    public static String reportLiveBarrage;
    public static String reportLiveRoom;
    public static String reportWorks;
    public static String resetParams;
    public static String resetPayPassword;
    public static String resetVerify;
    public static String restoreLive;
    public static String resumeLive;
    public static String roomLike;
    /**
     * Maps to live/room/stickers, which is distinct from stickerList's live/management/stickers.
     * stickersAdd and stickersRemove extend the management path with add and remove.
     */
    public static String roomSticker;
    public static String searchBankCardBin;
    public static String searchGoods;
    public static String searchGroupShop;
    public static String searchLiveType;
    public static String searchLocation;
    public static String searchUser;
    public static String searchUserList;
    public static String sendComment;
    public static String setPayPassword;
    public static String setVisibility;
    /**
     * Has no trailing slash, while shareWork ends in one. shareLiveInfo and shareWorkInfo extend
     * the two share folders with getLiveShareInfo and getVideoShareInfo.
     */
    public static String shareLive;
    public static String shareLiveInfo;
    public static String shareWork;
    public static String shareWorkInfo;
    /**
     * startLive, stopLive, pauseLive, resumeLive and restoreLive all sit under live/broadcast/,
     * with restoreLive mapping to recover.
     */
    public static String startLive;
    public static String startLiveCheck;
    public static String startLiveConfig;
    public static String stickerList;
    public static String stickersAdd;
    public static String stickersRemove;
    public static String stopLive;
    public static String switchPhone;
    public static String topicCreate;
    public static String topicList;
    public static String unBindBankCard;
    public static String unStore;
    public static String update;
    public static String updateImSign;
    /**
     * Identical to startLiveConfig: both are live/broadcast/config on getPost.
     */
    public static String updateLiveConfig;
    public static String updatePhone;
    public static String updatePhoneCode;
    public static String updatePhoneNew;
    public static String updatePhrases;
    public static String usedAmount;
    public static String user;
    public static String userStore;
    public static String userWorkList;
    public static String verifyPayPassword;
    /**
     * On noTokenUrl as common/app-version/latest.
     */
    public static String versionUpdate;
    public static String vipCard;
    public static String visitorIndex;
    public static String walletBalance;
    public static String walletDetailList;
    public static String walletPage;
    /**
     * Maps to users/withdrawals/detail. cashWithdraw is users/withdrawals itself, and
     * withdrawConfig, withdrawPayoutMethods and withdrawRecord add config, payout-methods and
     * records.
     */
    public static String withdrawDetail;
    public static String worksComment;
    /**
     * The declarations restart alphabetical order here as a second run after worksComment. A
     * field's value depends only on its assignment in reSetUrl, so a new field can be declared in
     * either run.
     */
    public static String addQualityCart;
    public static String alipayAuthInfo;
    public static String alipayBind;
    public static String anchorPanel;
    public static String applyCloudAccount;
    public static String applyGroupBuy;
    public static String applyShopLive;
    public static String barrageRemove;
    public static String barrageSetup;
    public static String cancelCommentRecommend;
    public static String commentSetup;
    public static String commissionBills;
    public static String commissionLedger;
    public static String commissionLedgerDetail;
    public static String deleteSystemMessage;
    public static String deviceKick;
    public static String deviceList;
    public static String diamondRecordMap;
    public static String dsCoreData;
    public static String dsHome;
    public static String fansClubQY;
    public static String fansClubQY_;
    public static String fansClubRankings;
    public static String fansClubTasks;
    public static String fansPanel;
    public static String generateQrCode;
    public static String getAccountService;
    public static String getAgreement;
    public static String getBankCardsInfo;
    public static String getBankSlip;
    public static String getBillsFilters;
    public static String getCloudAccountState;
    public static String getGoodsPrice;
    public static String getGroupBuyStatus;
    public static String getGroupCommission;
    public static String getIdCardInfo;
    public static String getLiveShopStatus;
    public static String getManagePermission;
    public static String getMessDetail;
    public static String getMessList;
    public static String getMyCommission;
    public static String getPapAgreeLink;
    public static String getSettlementList;
    public static String getSignStatus;
    public static String groupChatAdmin;
    public static String groupChatBanDetail;
    public static String groupChatCreate;
    public static String groupChatDetail;
    public static String groupChatDissolve;
    public static String groupChatInviteAbleFriends;
    public static String groupChatInviteMembers;
    public static String groupChatJoinApplyClear;
    public static String groupChatJoinApplyHandle;
    public static String groupChatJoinApplyList;
    public static String groupChatJoinApplyMap;
    public static String groupChatJoinApplySummary;
    public static String groupChatLimits;
    public static String groupChatMemberMute;
    public static String groupChatMemberNickname;
    public static String groupChatMembers;
    public static String groupChatMuteAll;
    public static String groupChatMuteDurations;
    public static String groupChatProfile;
    public static String groupChatQuit;
    public static String groupChatRemoveMembers;
    public static String groupChatSendableTargets;
    public static String groupChatShareJoin;
    public static String groupChatTransferOwner;
    public static String groupCommissionBills;
    public static String groupCoreData;
    public static String groupInviteJoin;
    public static String groupInvitePreview;
    public static String groupRedPacketCardStates;
    public static String groupRedPacketClaim;
    public static String groupRedPacketDetail;
    public static String groupRedPacketOpenInfo;
    public static String groupRedPacketPrepare;
    public static String groupRedPacketRecords;
    public static String groupRedPacketSend;
    public static String groupSolitaireCreate;
    public static String groupSolitaireDetail;
    public static String groupSolitaireExpand;
    public static String groupSolitaireSubmit;
    public static String incomeTaxCalc;
    public static String joinLuckyBag;
    public static String leaveCheck;
    public static String liveClickGoods;
    public static String liveEnteredViewers;
    public static String liveLiftRemovedViewer;
    public static String liveMicAcceptApplication;
    public static String liveMicApplications;
    public static String liveMicApply;
    public static String liveMicCancelApply;
    public static String liveMicClose;
    public static String liveMicControl;
    public static String liveMicEmojiSend;
    public static String liveMicEmojis;
    public static String liveMicInvitableUsers;
    public static String liveMicInvitationRespond;
    public static String liveMicInvite;
    public static String liveMicOpen;
    public static String liveMicPriorityPay;
    public static String liveMicSeat;
    public static String liveMicSeatsControl;
    public static String liveMicSettings;
    public static String liveMicStatus;
    public static String liveOverlayCurrent;
    public static String liveRemovedViewers;
    public static String liveStatSubscription;
    public static String liveStatUnsubscription;
    public static String liveVisibilityUser;
    public static String liveVisibilityUserAppend;
    public static String liveVisibilityUserLast;
    public static String logoutCheck;
    public static String luckyBagConfig;
    public static String luckyBagDetail;
    public static String luckyBagJoinState;
    public static String luckyBagRecord;
    public static String marketingPopupCurrent;
    public static String marketingPopupReport;
    public static String messageBySender;
    public static String messageInteractive;
    public static String moveBarrage;
    public static String musicCategories;
    public static String musicDetail;
    public static String musicMaterials;
    public static String musicWorks;
    public static String newFansList;
    public static String notificationSettings;
    public static String payBankMessVerify;
    public static String playComplete;
    public static String privateChatConfirm;
    public static String qrCodeAnalysis;
    public static String readMessage;
    public static String reportConfigs;
    public static String reportGroupChat;
    public static String reportLiveMic;
    public static String reportMessage;
    public static String resourceBadges;
    public static String resultDetail;
    public static String roomBarrage;
    public static String saveManagePermission;
    public static String sendCloudAccountMess;
    public static String sendLuckyBag;
    public static String shareCardBatch;
    public static String shareCardRelationBatch;
    public static String showcaseList;
    public static String signCloudAccount;
    public static String specialAttention;
    public static String splashAdCurrent;
    public static String splashAdCurrentNot;
    public static String toggleTop;
    public static String toppedList;
    public static String verifyBankPhoneMess;
    public static String verifyCloudAccount;
    public static String verifyCloudAccountMess;
    public static String videoCommentRecommend;
    public static String videoManage;
    public static String videoMaterialCategories;
    public static String videoMaterials;
    public static String videoShopDetail;
    public static String videoUnmount;
    public static String winnerList;
    public static String withdrawConfig;
    public static String withdrawPayoutMethods;
    public static String withdrawRecord;
    public static String workClickGoods;
    public static String workDownload;
    public static String workPermissions;
    public static String worksAdDetail;
    public static String worksAdDetailNot;
    public static String worksAdExposure;
    public static String worksDraftDetail;
    public static String worksDrafts;
    public static String worksFavoriteUsers;
    public static String worksLikeUsers;
    public static String worksSameStyleTemplate;
    public static String worksStickerCurrent;

    /**
     * Evaluated once, when the class initializes on first access to any static member, so a base
     * URL that changes later is not seen here or by reSetUrl. If getBaseUrl returns null,
     * concatenation turns it into the text "null", and every derived URL starts with it. It must
     * stay declared above noTokenUrl, because Java rejects a forward reference by simple name in a
     * field initializer.
     */
    public static final String getPost = ApplicationConfig.getBaseUrl();
    //请求路径
    public static final String noTokenUrl = getPost + "/api/public/";

    /**
     * Only writes fields and reads nothing but the two final prefixes, so calling it again yields
     * the same strings and simply restores any field another class has overwritten. getPost paths
     * start with "/api/", while noTokenUrl paths start with no slash because noTokenUrl already
     * ends in one; a leading slash on a noTokenUrl path would yield "/api/public//live/...".
     */
    public static void reSetUrl() {

        // On noTokenUrl under common/, separate from the report/ paths. getReportConfig is
        // report/configs, getLiveReportType is report/types and reportConfigs is
        // report/chat-configs, and all three are public too.
        getReportType = noTokenUrl + "live/api/v1/common/getReportType";
        // 作品评论
        worksComment = noTokenUrl + "live/api/v1/works-comment";
        // 回复评论列表
        replies = noTokenUrl + "live/api/v1/works-comment/replies";
        //换一批 推荐刷新
        recommendList = noTokenUrl + "live/api/v1/works/recommend";

        // Public, like commonAll; both sit under live/api/v1/common.
        getSystemParams = noTokenUrl + "live/api/v1/common/getSystemParams";

        // Because noTokenUrl already ends in a slash, the path starts with "live", giving B +
        // "/api/public/live/api/v1/search".
        allSearch = noTokenUrl + "live/api/v1/search";
        // Same public prefix, but on the user service instead of live: B +
        // "/api/public/user/api/v1/common/regions".
        regions = noTokenUrl + "user/api/v1/common/regions";


        // 用户基本信息
        info = noTokenUrl + "user/api/v1/users/info";


        // 个人信息
        user = getPost + "/api/user/api/v1/users/user";
        // 个人主页顶部信息
        visitorIndex = getPost + "/api/user/api/v1/visitor/index";

        //我的关注列表
        followList = getPost + "/api/user/api/v1/attention/index";
        //我的粉丝列表
        fansList = getPost + "/api/user/api/v1/attention/fans";
        //互相关注
        friendList = getPost + "/api/user/api/v1/attention/friend";
        //搜索用户-关注列表
        searchUserList = getPost + "/api/user/api/v1/attention/search";
        //搜索- 用户
        searchUser = getPost + "/api/user/api/v1/search/user";
        // 搜索-获取at用户列表
        atUserList = getPost + "/api/user/api/v1/search/at-user";
        //查询用户是否是青少年模式
        checkAdolescents = getPost + "/api/user/api/v1/adolescent/checkAdolescents";
        // 查询认证详情
        detail = getPost + "/api/user/api/v1/identity/detail";


        // Built on getPost, so it resolves to B + "/api/live/api/v1/works/my-list" with no public
        // segment. myWorkStatus and myWorkDetail, assigned further down, use noTokenUrl.
        myWorkList = getPost + "/api/live/api/v1/works/my-list";
        //查询用户的作品列表
        userWorkList = getPost + "/api/live/api/v1/works/user-list";
        //作品 话题列表
        topicList = getPost + "/api/live/api/v1/topic/list";
        // 获取cos临时秘钥
        getCosTempKey = getPost + "/api/live/api/v1/common/getCosTempKey";
        // 获取点播配置
        getVodConfig = getPost + "/api/live/api/v1/common/getVodConfig";
        // 逆地址解析
        getLocation = noTokenUrl + "live/api/v1/map/geocoder";
        // 关键字搜索
        searchLocation = noTokenUrl + "live/api/v1/map/suggestion";
        // 查询用户是否注销
        isLogoff = noTokenUrl + "user/api/v1/auth/isLogOff";
        // updateLiveConfig is later assigned this exact same string.
        startLiveConfig = getPost + "/api/live/api/v1/live/broadcast/config";
        //直播分类
        getLiveType = noTokenUrl + "live/api/v1/live/classes";
        //直播分类搜索
        searchLiveType = getPost + "/api/live/api/v1/live/classes/search";
        // 开播检查
        startLiveCheck = getPost + "/api/live/api/v1/live/broadcast/check";
        // 直播推荐列表
        liveList = noTokenUrl + "live/api/v1/live/recommend";
        //推荐页 获取直播和作品
        feedMix = noTokenUrl + "live/api/v1/feed/mix";
        // 查询我的作品的信息
        myWorkStatus = noTokenUrl + "live/api/v1/works/status";

        // 作品详情
        myWorkDetail = noTokenUrl + "live/api/v1/works/detail";

        // 直播详情
        liveDetail = noTokenUrl + "live/api/v1/live/detail";

        // 常用语列表
        phrasesList = getPost + "/api/live/api/v1/live/common-phrases";
        // 管理员列表
        manageList = getPost + "/api/live/api/v1/live/management/managers";

        // 违规词列表
        filterList = getPost + "/api/live/api/v1/live/management/filter-words";

        // 黑名单列表
        blackList = getPost + "/api/live/api/v1/live/management/blacklist";

        // 禁言名单
        muteList = getPost + "/api/live/api/v1/live/management/mute";
        //直播结束统计
        liveStat = getPost + "/api/live/api/v1/live/broadcast/stop-stat";
        // 充值规则
        rechargeList = getPost + "/api/live/api/v1/recharge/rules";
        // 钻石余额
        getBalance = getPost + "/api/live/api/v1/recharge/coin-balance";
        //钻石记录
        diamondRecord = getPost + "/api/live/api/v1/recharge/coin-records";
        //查看直播间用户
        liveUserInfo = getPost + "/api/live/api/v1/live/user-card";
        //直播间数据
        liveRealStats = getPost + "/api/live/api/v1/live/room/realtime-stats";
        //礼物列表
        giftList = getPost + "/api/live/api/v1/gift/list";
        commonAll = noTokenUrl + "live/api/v1/common/all";
        //消费等级
        consumeLevel = getPost + "/api/live/api/v1/recharge/consume-level";
        //可提现金额
        usedAmount = getPost + "/api/live/api/v1/income/withdrawable-amount";
        //收益列表
        incomeList = getPost + "/api/live/api/v1/income/list";
        //收益详情
        incomeDetail = getPost + "/api/live/api/v1/income/detail";
        //查看礼物详情
        incomeGiftDetail = getPost + "/api/live/api/v1/income/gift-detail";
        //直播间观众
        liveAudience = getPost + "/api/live/api/v1/live/room/viewers";
        getReportConfig = noTokenUrl + "live/api/v1/report/configs";
        getLiveReportType = noTokenUrl + "live/api/v1/report/types";
        //正在直播列表
        liveBroadcastList = getPost + "/api/live/api/v1/live/view-history/living";
        //直播记录列表
        liveRecordList = getPost + "/api/live/api/v1/live/view-history";
        //直播中列表
        livingList = getPost + "/api/live/api/v1/live/living-list";

        // 资产概览
        getMyProperty = getPost + "/api/user/api/v1/users/assets/overview";
        // 资产总额
        getTotalProperty = getPost + "/api/user/api/v1/users/assets/total";
        // 查询零钱账户余额
        walletBalance = getPost + "/api/user/api/v1/users/assets/wallet/balance";
        // 零钱账户页面
        walletPage = getPost + "/api/user/api/v1/users/assets/wallet/page";
        // 查询零钱账户余额明细
        walletDetailList = getPost + "/api/user/api/v1/users/assets/wallet/transactions";
        // 查询收益看板
        propertyIncome = getPost + "/api/user/api/v1/users/assets/income";
        // 查询补贴账户余额
        benefitBalance = getPost + "/api/user/api/v1/users/assets/activity/balance";
        // 补贴账户页面
        benefitPage = getPost + "/api/user/api/v1/users/assets/activity/page";
        // 查询补贴账户明细
        benefitDetailList = getPost + "/api/user/api/v1/users/assets/activity/transactions";
        // 查询银行卡列表
        bankCardsList = getPost + "/api/user/api/v1/users/bank-cards";
        // 查询银行卡卡bin
        searchBankCardBin = getPost + "/api/user/api/v1/users/bank-cards/card-bin";
        // 查询账户流水
        getBillList = getPost + "/api/user/api/v1/users/assets/bills";
        // 查询流水详情
        getBillDetail = getPost + "/api/user/api/v1/users/assets/bills/detail";
        //提现详情
        withdrawDetail = getPost + "/api/user/api/v1/users/withdrawals/detail";
        // 关注直播间列表
        followLiveList = getPost + "/api/live/api/v1/live/followed-list";
        // 刷新IM签名
        updateImSign = getPost + "/api/live/api/v1/im/refresh-user-sig";
        // Shop paths that need a login are built on getPost. searchGoods, groupShopConfig,
        // searchGroupShop, getDefaultCity and addressGetLocal all use noTokenUrl.
        getPayWays = getPost + "/api/shop/api/v1/cashier/payment-methods";
        // 获取贴纸
        stickerList = getPost + "/api/live/api/v1/live/management/stickers";
        // 获取当前直播间关联的贴纸 列表
        roomSticker = getPost + "/api/live/api/v1/live/room/stickers";
        //查询已启用的官方账号
        commonAccounts = getPost + "/api/live/api/v1/common/official-accounts";
        // 视频分享信息
        shareWorkInfo = noTokenUrl + "live/api/v1/works/share/getVideoShareInfo";
        // 直播分享信息
        shareLiveInfo = noTokenUrl + "live/api/v1/live/share/getLiveShareInfo";

        // 关注页 直播和作品
        homeFollowList = getPost + "/api/live/api/v1/feed/follow-mix";

        // 根据打赏人查询礼物 列表
        giftSenderList = getPost + "/api/live/api/v1/income/gift-detail/by-sender";

        // 商品搜索
        searchGoods = noTokenUrl + "shop/api/v1/goods/list";

        // 同城生活搜索项
        groupShopConfig = noTokenUrl + "shop/api/v1/local/goods/search-item";

        // 同城生活搜索
        searchGroupShop = noTokenUrl + "shop/api/v1/local/goods/search";

        // 默认城市
        getDefaultCity = noTokenUrl + "shop/api/v1/local/index";
        // 获取当前地理位置
        addressGetLocal = noTokenUrl + "shop/api/v1/local/address/geolocation";

        // 版本更新
        versionUpdate = noTokenUrl + "live/api/v1/common/app-version/latest";

        // 会员活动卡片
        vipCard = getPost + "/api/user/api/v1/vip/activity-card";

        //推荐官邀请码
        referralCode = getPost + "/api/user/api/v1/users/referral/activity";
        //推荐官数据汇总
        referralSummary = getPost + "/api/user/api/v1/users/referral/summary";
        //推荐官邀请记录
        referralRecords = getPost + "/api/user/api/v1/users/referral/records";
        //推荐官分享分析
        referralShare = getPost + "/api/user/api/v1/users/referral/share-analysis";
        //推荐官邀请弹窗
        referralReward = getPost + "/api/user/api/v1/users/referral/invitee-reward-popup";

        //流水关联退款
        billRefundList = getPost + "/api/user/api/v1/users/assets/bills/refund-associations";
        //视频播放开始接口
        playNum = noTokenUrl + "live/api/v1/works/view/";
        //验证码登录
        login = noTokenUrl + "user/api/v1/code/login";
        //手机号一键登录
        phoneLogin = noTokenUrl + "user/api/v1/auth/phoneLogin";
        //发送注销验证码
        logoffCode = getPost + "/api/user/api/v1/code/logoff";
        //注销账户
        logoff = getPost + "/api/user/api/v1/users/logOff";
        //关注
        userStore = getPost + "/api/user/api/v1/attention/store";
        //取消关注
        unStore = getPost + "/api/user/api/v1/attention/unStore";
        //发送修改手机号验证码
        updatePhoneCode = getPost + "/api/user/api/v1/code/updatePhone";
        //向新手机号发送验证码
        updatePhoneNew = getPost + "/api/user/api/v1/code/updatePhoneNew";
        //修改手机号
        updatePhone = getPost + "/api/user/api/v1/users/updatePhone";
        //验证短信验证码
        checkUpdatePhoneCode = getPost + "/api/user/api/v1/users/checkUpdatePhoneCode";
        //青少年模式 恢复正常
        normal = getPost + "/api/user/api/v1/adolescent/normal";
        //青少年模式 禁用
        forbid = getPost + "/api/user/api/v1/adolescent/forbid";
        //获取人脸核身签名
        faceGetSign = getPost + "/api/user/api/v1/identity/getSign";
        //查询刷脸记录
        queryFaceRecord = getPost + "/api/user/api/v1/identity/queryFaceRecord";
        //作品点赞
        like = getPost + "/api/live/api/v1/works/like/";
        //作品收藏
        favorite = getPost + "/api/live/api/v1/works/favorite/";
        //作品评论 点赞
        commentLike = getPost + "/api/live/api/v1/works-comment/like";
        //发表评论 回复评论
        sendComment = getPost + "/api/live/api/v1/works-comment";
        //评论举报
        reportComment = getPost + "/api/live/api/v1/report/comment";
        //作品举报
        reportWorks = getPost + "/api/live/api/v1/report/works";
        //创建话题
        topicCreate = getPost + "/api/live/api/v1/topic/create";
        //作品 上传成功后保存附件
        addAccessory = getPost + "/api/live/api/v1/common/addAccessory";
        //发布作品检查
        publishCheck = getPost + "/api/live/api/v1/works/publish-check";
        //发布作品
        publishWorks = getPost + "/api/live/api/v1/works/publish";
        //修改作品发布时间
        modifyPublishTime = getPost + "/api/live/api/v1/works/modifyPublishTime";
        //点击设置可见性
        setVisibility = getPost + "/api/live/api/v1/works/set-visibility";
        //切换手机号
        switchPhone = getPost + "/api/user/api/v1/auth/switchPhoneLogin";
        //更新直播配置
        updateLiveConfig = getPost + "/api/live/api/v1/live/broadcast/config";
        // 开始直播
        startLive = getPost + "/api/live/api/v1/live/broadcast/start";
        // 关闭直播
        stopLive = getPost + "/api/live/api/v1/live/broadcast/stop";
        // 恢复直播
        restoreLive = getPost + "/api/live/api/v1/live/broadcast/recover";
        // 暂停直播
        pauseLive = getPost + "/api/live/api/v1/live/broadcast/pause";
        // 继续直播
        resumeLive = getPost + "/api/live/api/v1/live/broadcast/resume";
        // 新增常用语
        addPhrases = getPost + "/api/live/api/v1/live/common-phrases";
        // 更新常用语后加 id
        updatePhrases = getPost + "/api/live/api/v1/live/common-phrases/";
        // 新增管理员
        addManage = getPost + "/api/live/api/v1/live/management/managers";
        // 新增违禁词
        addFilter = getPost + "/api/live/api/v1/live/management/filter-words";
        // 新增黑名单
        addBlackList = getPost + "/api/live/api/v1/live/management/blacklist";
        // 新增禁言
        addMute = getPost + "/api/live/api/v1/live/management/mute";
        //关注主播
        liveUserFollow = getPost + "/api/live/api/v1/live/user-card/follow";
        // 进入直播间
        enterRoom = getPost + "/api/live/api/v1/live/room/enter";
        //关注直播间
        liveFollow = getPost + "/api/live/api/v1/live/user-card/follow";
        //直播间送礼物
        giftSend = getPost + "/api/live/api/v1/gift/send";
        //举报直播
        reportLiveRoom = getPost + "/api/live/api/v1/report/live-room";
        //举报直播弹幕
        reportLiveBarrage = getPost + "/api/live/api/v1/report/live-room-message";
        //删除观看记录
        deleteLiveRecord = getPost + "/api/live/api/v1/live/view-history/clearViewHistory";
        // 设置支付密码
        setPayPassword = getPost + "/api/user/api/v1/users/pay-password";
        // 校验支付密码
        verifyPayPassword = getPost + "/api/user/api/v1/users/pay-password-check";
        // 重置支付密码
        resetPayPassword = getPost + "/api/user/api/v1/users/pay-password-reset";
        // 刷脸验证支付密码前置
        resetParams = getPost + "/api/user/api/v1/identity/pay-password-reset/face-start";
        // 刷脸验证支付密码
        resetVerify = getPost + "/api/user/api/v1/identity/pay-password-reset/face-verify";
        //添加银行卡
        addBankCard = getPost + "/api/user/api/v1/users/bank-cards";
        //查询银行卡卡号
        getBankCardNo = getPost + "/api/user/api/v1/users/bank-cards/card-no";
        //解绑银行卡
        unBindBankCard = getPost + "/api/user/api/v1/users/bank-cards/unbind";
        //提现
        cashWithdraw = getPost + "/api/user/api/v1/users/withdrawals";
        //充值
        diamondRecharge = getPost + "/api/live/api/v1/recharge/coin";
        //上报观看时长
        reportDuration = getPost + "/api/live/api/v1/live/view-history/report-duration";
        //点赞直播间
        roomLike = getPost + "/api/live/api/v1/live/room/like";

        //新增贴纸
        stickersAdd = getPost + "/api/live/api/v1/live/management/stickers/add";
        //删除贴纸
        stickersRemove = getPost + "/api/live/api/v1/live/management/stickers/remove";
        //批量验证直播状态
        batchCheckStatus = noTokenUrl + "live/api/v1/live/room/batch-check-status";
        //分享作品
        shareWork = noTokenUrl + "live/api/v1/works/share/";
        //分享直播
        shareLive = noTokenUrl + "live/api/v1/live/share";
        //退出登录
        logout = getPost + "/api/user/api/v1/logout";
        //取消点赞 作品
        cancelLike = getPost + "/api/live/api/v1/works/like/";
        //取消收藏 作品
        cancelFavorite = getPost + "/api/live/api/v1/works/favorite/";
        //取消 点赞 评论
        cancelLikeComment = getPost + "/api/live/api/v1/works-comment/like-cancel";
        //删除 评论
        deleteComment = getPost + "/api/live/api/v1/works-comment/";
        //删除 自己的作品
        deleteWorks = getPost + "/api/live/api/v1/works/delete";
        //删除 常用语
        deletePhrases = getPost + "/api/live/api/v1/live/common-phrases/";
        //删除 管理员
        deleteManage = getPost + "/api/live/api/v1/live/management/managers/";
        //删除 违禁词
        deleteFilter = getPost + "/api/live/api/v1/live/management/filter-words";
        //删除 黑名单
        deleteBlackList = getPost + "/api/live/api/v1/live/management/blacklist/";
        //删除 禁言名单
        deleteMute = getPost + "/api/live/api/v1/live/management/mute/";

        // 修改用户信息
        update = getPost + "/api/user/api/v1/users/update";

        // 群聊、红包、接龙、分享卡片
        generateQrCode = getPost + "/api/live/api/v1/im/qrcode/generate";
        // Everything in the IM block from generateQrCode to groupSolitaireExpand is built on
        // getPost under "/api/live/api/v1/im/"; none of it uses noTokenUrl.
        qrCodeAnalysis = getPost + "/api/live/api/v1/im/qrcode/analysis";
        privateChatConfirm = getPost + "/api/live/api/v1/im/private-chat/confirm";
        groupInviteJoin = getPost + "/api/live/api/v1/im/group-chat/invite/join";
        groupInvitePreview = getPost + "/api/live/api/v1/im/group-chat/invite/preview";
        groupChatShareJoin = getPost + "/api/live/api/v1/im/group-chat/share/join";
        // Leaves the group-chat folder and maps to im/share/sendable-targets.
        groupChatSendableTargets = getPost + "/api/live/api/v1/im/share/sendable-targets";
        groupChatInviteAbleFriends = getPost + "/api/live/api/v1/im/group-chat/invitable-friends";
        // The share-card pair maps to im/share-card/batch and im/share-card/relation-batch, also
        // outside group-chat.
        shareCardBatch = getPost + "/api/live/api/v1/im/share-card/batch";
        shareCardRelationBatch = getPost + "/api/live/api/v1/im/share-card/relation-batch";
        groupChatDetail = getPost + "/api/live/api/v1/im/group-chat/detail";
        groupChatMembers = getPost + "/api/live/api/v1/im/group-chat/members";
        groupChatCreate = getPost + "/api/live/api/v1/im/group-chat/create";
        groupChatInviteMembers = getPost + "/api/live/api/v1/im/group-chat/members/invite";
        groupChatRemoveMembers = getPost + "/api/live/api/v1/im/group-chat/members/remove";
        // The join-apply fields, from map through summary, share group-chat/join-apply/ and differ
        // only in the last segment.
        groupChatJoinApplyMap = getPost + "/api/live/api/v1/im/group-chat/join-apply/map";
        groupChatJoinApplyList = getPost + "/api/live/api/v1/im/group-chat/join-apply/list";
        groupChatJoinApplyHandle = getPost + "/api/live/api/v1/im/group-chat/join-apply/handle";
        groupChatJoinApplyClear = getPost + "/api/live/api/v1/im/group-chat/join-apply/clear";
        groupChatJoinApplySummary = getPost + "/api/live/api/v1/im/group-chat/join-apply/summary";
        groupChatAdmin = getPost + "/api/live/api/v1/im/group-chat/admin";
        groupChatProfile = getPost + "/api/live/api/v1/im/group-chat/profile";
        groupChatMemberNickname = getPost + "/api/live/api/v1/im/group-chat/member-nickname";
        groupChatQuit = getPost + "/api/live/api/v1/im/group-chat/quit";
        groupChatTransferOwner = getPost + "/api/live/api/v1/im/group-chat/transfer-owner";
        groupChatMuteAll = getPost + "/api/live/api/v1/im/group-chat/mute-all";
        groupChatMemberMute = getPost + "/api/live/api/v1/im/group-chat/member-mute";
        groupChatMuteDurations = getPost + "/api/live/api/v1/im/group-chat/mute-durations";
        groupChatDissolve = getPost + "/api/live/api/v1/im/group-chat/dissolve";
        groupChatLimits = getPost + "/api/live/api/v1/im/group-chat/limits";
        groupChatBanDetail = getPost + "/api/live/api/v1/im/group-chat/ban-detail";
        // The red-packet fields share im/red-packet/, from prepare and send through claim, detail,
        // records and card-states.
        groupRedPacketPrepare = getPost + "/api/live/api/v1/im/red-packet/prepare";
        groupRedPacketSend = getPost + "/api/live/api/v1/im/red-packet/send";
        groupRedPacketOpenInfo = getPost + "/api/live/api/v1/im/red-packet/open-info";
        groupRedPacketClaim = getPost + "/api/live/api/v1/im/red-packet/claim";
        groupRedPacketDetail = getPost + "/api/live/api/v1/im/red-packet/detail";
        groupRedPacketRecords = getPost + "/api/live/api/v1/im/red-packet/records";
        groupRedPacketCardStates = getPost + "/api/live/api/v1/im/red-packet/card-states";
        // The solitaire fields share im/solitaire/ with create, detail, submit and expand.
        groupSolitaireCreate = getPost + "/api/live/api/v1/im/solitaire/create";
        groupSolitaireDetail = getPost + "/api/live/api/v1/im/solitaire/detail";
        groupSolitaireSubmit = getPost + "/api/live/api/v1/im/solitaire/submit";
        groupSolitaireExpand = getPost + "/api/live/api/v1/im/solitaire/expand";

        // 举报
        reportConfigs = noTokenUrl + "live/api/v1/report/chat-configs";
        // reportConfigs, assigned just above, is the only report path in this group on noTokenUrl;
        // these four use getPost.
        reportMessage = getPost + "/api/live/api/v1/report/im-message";
        reportGroupChat = getPost + "/api/live/api/v1/report/group-chat";
        reportLiveMic = getPost + "/api/live/api/v1/report/live-mic";
        resultDetail = getPost + "/api/live/api/v1/report/result-detail";

        // 资产、提现、佣金、云账户
        diamondRecordMap = getPost + "/api/live/api/v1/recharge/coin-records/filters";
        // From here to logoutCheck every path sits under the user service's users/ folder, whereas
        // diamondRecordMap above belongs to the live recharge path coin-records/filters.
        getBillsFilters = getPost + "/api/user/api/v1/users/assets/bills/filters";
        getSettlementList = getPost + "/api/user/api/v1/users/assets/settlements";
        getBankCardsInfo = getPost + "/api/user/api/v1/users/bank-cards/info";
        // verifyBankPhoneMess is bank-cards/sms-verify and payBankMessVerify is
        // bank-cards/pay-sms-verify, two different paths.
        verifyBankPhoneMess = getPost + "/api/user/api/v1/users/bank-cards/sms-verify";
        payBankMessVerify = getPost + "/api/user/api/v1/users/bank-cards/pay-sms-verify";
        withdrawConfig = getPost + "/api/user/api/v1/users/withdrawals/config";
        withdrawPayoutMethods = getPost + "/api/user/api/v1/users/withdrawals/payout-methods";
        withdrawRecord = getPost + "/api/user/api/v1/users/withdrawals/records";
        getBankSlip = getPost + "/api/user/api/v1/users/withdrawals/bank-slip";
        // Sits under withdrawals/ as tax-calc, beside the bank-slip, records, payout-methods and
        // config paths.
        incomeTaxCalc = getPost + "/api/user/api/v1/users/withdrawals/tax-calc";
        // The cloud-account fields share users/cloud-account/ down to getPapAgreeLink, which maps
        // to pap-agreement.
        getSignStatus = getPost + "/api/user/api/v1/users/cloud-account/sign-status";
        signCloudAccount = getPost + "/api/user/api/v1/users/cloud-account/sign";
        getAccountService = getPost + "/api/user/api/v1/users/cloud-account/service";
        getCloudAccountState = getPost + "/api/user/api/v1/users/cloud-account/state";
        sendCloudAccountMess = getPost + "/api/user/api/v1/users/cloud-account/sms";
        verifyCloudAccountMess = getPost + "/api/user/api/v1/users/cloud-account/sms-verify";
        applyCloudAccount = getPost + "/api/user/api/v1/users/cloud-account/apply";
        verifyCloudAccount = getPost + "/api/user/api/v1/users/cloud-account/verify";
        getPapAgreeLink = getPost + "/api/user/api/v1/users/cloud-account/pap-agreement";
        // alipayAuthInfo and alipayBind share users/alipay/.
        alipayAuthInfo = getPost + "/api/user/api/v1/users/alipay/auth-info";
        alipayBind = getPost + "/api/user/api/v1/users/alipay/bind";
        // The commission fields share users/commission/. The group-buy ones go one folder deeper,
        // for example groupCommissionBills is commission/group-buy/bills, and the ledger detail is
        // commission/ledger/detail.
        getMyCommission = getPost + "/api/user/api/v1/users/commission/overview";
        getGroupCommission = getPost + "/api/user/api/v1/users/commission/group-buy";
        commissionBills = getPost + "/api/user/api/v1/users/commission/bills";
        groupCommissionBills = getPost + "/api/user/api/v1/users/commission/group-buy/bills";
        commissionLedger = getPost + "/api/user/api/v1/users/commission/ledger";
        commissionLedgerDetail = getPost + "/api/user/api/v1/users/commission/ledger/detail";
        // Shares the users/logOff casing used by logoff, with "-check" appended.
        logoutCheck = getPost + "/api/user/api/v1/users/logOff-check";

        // 用户、消息、设备
        specialAttention = getPost + "/api/user/api/v1/attention/special";
        // specialAttention, assigned above, and newFansList extend the attention/ folder that
        // followList, fansList and friendList use.
        newFansList = getPost + "/api/user/api/v1/attention/new-fans";
        notificationSettings = getPost + "/api/user/api/v1/users/notification-settings";
        getIdCardInfo = getPost + "/api/user/api/v1/identity/id-card/ocr";
        // deviceList is users/devices under the user service root, and deviceKick adds kick to it.
        deviceList = getPost + "/api/user/api/v1/devices";
        deviceKick = getPost + "/api/user/api/v1/devices/kick";
        // The message fields sit at user/api/v1/messages directly, not under users/, with detail,
        // read, by-sender, interactive and system as children.
        getMessList = getPost + "/api/user/api/v1/messages";
        getMessDetail = getPost + "/api/user/api/v1/messages/detail";
        readMessage = getPost + "/api/user/api/v1/messages/read";
        messageBySender = getPost + "/api/user/api/v1/messages/by-sender";
        messageInteractive = getPost + "/api/user/api/v1/messages/interactive";
        deleteSystemMessage = getPost + "/api/user/api/v1/messages/system";

        // 作品
        commentSetup = getPost + "/api/live/api/v1/works-comment/setup";
        worksLikeUsers = getPost + "/api/live/api/v1/works/like-users";
        worksFavoriteUsers = getPost + "/api/live/api/v1/works/favorite-users";
        // Of this works block, only playComplete and worksAdDetailNot are built on noTokenUrl; the
        // rest use getPost.
        playComplete = noTokenUrl + "live/api/v1/works/view-complete";
        toppedList = getPost + "/api/live/api/v1/works/topped-list";
        toggleTop = getPost + "/api/live/api/v1/works/toggle-top";
        workPermissions = getPost + "/api/live/api/v1/works/permissions";
        workDownload = getPost + "/api/live/api/v1/works/download";
        worksDrafts = getPost + "/api/live/api/v1/works/drafts";
        worksDraftDetail = getPost + "/api/live/api/v1/works/drafts/detail";
        worksSameStyleTemplate = getPost + "/api/live/api/v1/works/same-style-template";
        // videoManage, videoShopDetail, videoUnmount and the comment-recommend pair all map to
        // works/ paths, namely works/manage, works/goods-detail, works/goods-unmount and
        // works/comment-recommend.
        videoManage = getPost + "/api/live/api/v1/works/manage";
        videoShopDetail = getPost + "/api/live/api/v1/works/goods-detail";
        videoUnmount = getPost + "/api/live/api/v1/works/goods-unmount";
        workClickGoods = getPost + "/api/live/api/v1/works/goods-click";
        videoCommentRecommend = getPost + "/api/live/api/v1/works/comment-recommend";
        // Appends cancel to videoCommentRecommend's works/comment-recommend path.
        cancelCommentRecommend = getPost + "/api/live/api/v1/works/comment-recommend/cancel";
        worksStickerCurrent = getPost + "/api/live/api/v1/works/sticker/current";
        // worksAdDetailNot on the next line holds the same works/ad-detail path on noTokenUrl, so
        // the pair differs only by the public prefix.
        worksAdDetail = getPost + "/api/live/api/v1/works/ad-detail";
        worksAdDetailNot = noTokenUrl + "live/api/v1/works/ad-detail";
        worksAdExposure = getPost + "/api/live/api/v1/works/ad-exposure";
        // The music fields sit under live/api/v1/music, on the live service.
        musicMaterials = getPost + "/api/live/api/v1/music/materials";
        musicCategories = getPost + "/api/live/api/v1/music/categories";
        musicDetail = getPost + "/api/live/api/v1/music/detail";
        musicWorks = getPost + "/api/live/api/v1/music/works";
        // The video material fields map to video-material/list and video-material/categories, not
        // to works/.
        videoMaterials = getPost + "/api/live/api/v1/video-material/list";
        videoMaterialCategories = getPost + "/api/live/api/v1/video-material/categories";

        // 直播间
        leaveCheck = getPost + "/api/live/api/v1/live/room/leave-check";
        // Together with leaveCheck above, these room paths sit under live/room/ on getPost.
        roomBarrage = getPost + "/api/live/api/v1/live/room/barrage";
        barrageSetup = getPost + "/api/live/api/v1/live/room/barrage/setup";
        // moveBarrage maps to barrage/pin and barrageRemove to barrage/unpin.
        moveBarrage = getPost + "/api/live/api/v1/live/room/barrage/pin";
        barrageRemove = getPost + "/api/live/api/v1/live/room/barrage/unpin";
        liveEnteredViewers = getPost + "/api/live/api/v1/live/room/entered-viewers";
        liveRemovedViewers = getPost + "/api/live/api/v1/live/room/removed-viewers";
        // Appends lift to liveRemovedViewers' removed-viewers path.
        liveLiftRemovedViewer = getPost + "/api/live/api/v1/live/room/removed-viewers/lift";
        // The subscription pair sits under live/broadcast/ as stat-subscription and
        // stat-unsubscription.
        liveStatSubscription = getPost + "/api/live/api/v1/live/broadcast/stat-subscription";
        liveStatUnsubscription = getPost + "/api/live/api/v1/live/broadcast/stat-unsubscription";
        // The visibility-user fields share broadcast/visibility-users, with last and append as
        // children of the base path.
        liveVisibilityUser = getPost + "/api/live/api/v1/live/broadcast/visibility-users";
        liveVisibilityUserLast = getPost + "/api/live/api/v1/live/broadcast/visibility-users/last";
        liveVisibilityUserAppend = getPost + "/api/live/api/v1/live/broadcast/visibility-users/append";
        liveOverlayCurrent = getPost + "/api/live/api/v1/live/overlay/current";
        // Ends in a slash, so an appended segment follows live/goods/price/ directly.
        getGoodsPrice = getPost + "/api/live/api/v1/live/goods/price/";
        liveClickGoods = getPost + "/api/live/api/v1/live/goods/click";
        // The lucky-bag fields share live/lucky-bag/, with winnerList mapping to winners and
        // luckyBagRecord to records.
        luckyBagConfig = getPost + "/api/live/api/v1/live/lucky-bag/config";
        sendLuckyBag = getPost + "/api/live/api/v1/live/lucky-bag/send";
        luckyBagRecord = getPost + "/api/live/api/v1/live/lucky-bag/records";
        winnerList = getPost + "/api/live/api/v1/live/lucky-bag/winners";
        luckyBagJoinState = getPost + "/api/live/api/v1/live/lucky-bag/join-state";
        luckyBagDetail = getPost + "/api/live/api/v1/live/lucky-bag/detail";
        joinLuckyBag = getPost + "/api/live/api/v1/live/lucky-bag/join";
        // saveManagePermission on the next line holds the identical management/permissions string.
        getManagePermission = getPost + "/api/live/api/v1/live/management/permissions";
        saveManagePermission = getPost + "/api/live/api/v1/live/management/permissions";

        // 连麦
        liveMicOpen = getPost + "/api/live/api/v1/live/mic/open";
        // All mic fields through liveMicSeat sit on getPost under live/api/v1/live/mic/.
        liveMicClose = getPost + "/api/live/api/v1/live/mic/close";
        liveMicStatus = getPost + "/api/live/api/v1/live/mic/status";
        liveMicSettings = getPost + "/api/live/api/v1/live/mic/settings";
        liveMicApplications = getPost + "/api/live/api/v1/live/mic/applications";
        // Nested under applications, which liveMicApplications holds as its parent path.
        liveMicAcceptApplication = getPost + "/api/live/api/v1/live/mic/applications/accept";
        liveMicInvitableUsers = getPost + "/api/live/api/v1/live/mic/invitable-users";
        liveMicEmojis = getPost + "/api/live/api/v1/live/mic/emojis";
        liveMicEmojiSend = getPost + "/api/live/api/v1/live/mic/emojis/send";
        liveMicApply = getPost + "/api/live/api/v1/live/mic/apply";
        // Appends cancel to liveMicApply's mic/apply path.
        liveMicCancelApply = getPost + "/api/live/api/v1/live/mic/apply/cancel";
        liveMicPriorityPay = getPost + "/api/live/api/v1/live/mic/priority-pay";
        liveMicInvite = getPost + "/api/live/api/v1/live/mic/invite";
        liveMicInvitationRespond = getPost + "/api/live/api/v1/live/mic/invitation/respond";
        liveMicControl = getPost + "/api/live/api/v1/live/mic/control";
        liveMicSeatsControl = getPost + "/api/live/api/v1/live/mic/seats/control";
        // Maps to mic/seat, singular, while liveMicSeatsControl is mic/seats/control.
        liveMicSeat = getPost + "/api/live/api/v1/live/mic/seat";

        // 粉丝团
        fansPanel = getPost + "/api/live/api/v1/live/fans-club/panel";
        // The fans-club fields share live/fans-club/, down to getAgreement.
        anchorPanel = getPost + "/api/live/api/v1/live/fans-club/anchor-panel";
        // fansClubQY gets privileges/preview, and fansClubQY_, which differs only by its trailing
        // underscore, gets privileges.
        fansClubQY = getPost + "/api/live/api/v1/live/fans-club/privileges/preview";
        fansClubQY_ = getPost + "/api/live/api/v1/live/fans-club/privileges";
        fansClubRankings = getPost + "/api/live/api/v1/live/fans-club/rankings";
        fansClubTasks = getPost + "/api/live/api/v1/live/fans-club/tasks";
        // Maps to fans-club/agreement, so it belongs to the fans-club folder despite its general
        // name.
        getAgreement = getPost + "/api/live/api/v1/live/fans-club/agreement";
        // Sits under live/common/, not fans-club.
        resourceBadges = getPost + "/api/live/api/v1/common/resource-badges";

        // 开屏广告、营销弹窗
        splashAdCurrent = getPost + "/api/live/api/v1/splash-ad/current";
        // Same splash-ad/current path as splashAdCurrent but on noTokenUrl, so the pair differs
        // only by the public prefix.
        splashAdCurrentNot = noTokenUrl + "live/api/v1/splash-ad/current";
        // The marketing popup pair shares marketing/popup/ with current and report.
        marketingPopupCurrent = getPost + "/api/live/api/v1/marketing/popup/current";
        marketingPopupReport = getPost + "/api/live/api/v1/marketing/popup/report";

        // 带货、橱窗、商家入驻
        dsHome = getPost + "/api/shop/api/v1/promoter/home";
        // This block runs on the shop service, with every path built on getPost under
        // "/api/shop/api/v1/".
        dsCoreData = getPost + "/api/shop/api/v1/promoter/core-data";
        groupCoreData = getPost + "/api/shop/api/v1/promoter/group-buy/core-data";
        showcaseList = getPost + "/api/shop/api/v1/showcase/list";
        // Maps to quality-cart/add under shop.
        addQualityCart = getPost + "/api/shop/api/v1/quality-cart/add";
        // The merchant fields share merchant/, with live-shop and group-buy each offering apply
        // and status.
        applyShopLive = getPost + "/api/shop/api/v1/merchant/live-shop/apply";
        getLiveShopStatus = getPost + "/api/shop/api/v1/merchant/live-shop/status";
        applyGroupBuy = getPost + "/api/shop/api/v1/merchant/group-buy/apply";
        getGroupBuyStatus = getPost + "/api/shop/api/v1/merchant/group-buy/status";
    }
}
