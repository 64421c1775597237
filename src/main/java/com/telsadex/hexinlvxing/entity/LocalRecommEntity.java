/*
 * Holds the data for the local home page in one object: a String state and a message, arrays of
 * banners, topic features, scenic spots, restaurants, shows and travel notes, and a splash image
 * address with its update time. The nested static classes describe the element type of each array.
 * RestaurantEntity and TravelNoteEntity also hold PeopleEntity arrays for likes, RestaurantEntity
 * holds RecommendDishes, and ViewEntity holds VoiceEntity audio items. Every class here extends
 * ImModel and has fields but no methods, so readers must expect null for any object, array or map
 * that was never assigned. The top-level state is a String, while each nested class's state is an
 * int.
 */
package com.telsadex.hexinlvxing.entity;

import java.util.Map;

/**
 * 本地首页推荐数据
 */
public class LocalRecommEntity extends ImModel {
    /**
     * Version number for Java serialization, which applies only if ImModel makes these classes
     * Serializable. Each nested class has its own constant, and changing one stops earlier
     * serialized copies of that class from loading.
     */
    private static final long serialVersionUID = 7881281352968211784L;
    /**
     * 状态
     */
    public String state;

    /**
     * 信息
     */
    public String message;

    /**
     * 本地首页中轮播的广告
     */
    public LocalbannerEntity[] localBannersList;
    /**
     * 特色专题推荐
     */
    public SpecialRecommEntity[] specialRecommsList;
    /**
     * 风采推荐 景点
     */
    public ViewEntity[] localViewsList;
    /**
     * 本地餐饮
     */
    public RestaurantEntity[] localRestaurantsList;
    /**
     * 本地演出
     */
    public ShowEntity[] localShowsList;
    /**
     * 他们在这儿
     */
    public TravelNoteEntity[] localTravelnotesList;
    /**
     * 启动图
     */
    public String splashImageUrl;
    /**
     * 更新时间
     */
    public String splashUpdateTime;

    /**
     * One entry of localTravelnotesList, with the author's userName and userImage stored on the
     * note itself. praiseId, praise and num all describe the same likes. The class has no methods,
     * so nothing keeps them in step, and code that changes one must update the others.
     */
    public static class TravelNoteEntity extends ImModel {
        private static final long serialVersionUID = 2357685611844586498L;
        /** 游记ID */
        public String id;
        /** 名称 */
        public String name;
        /** 跟本地用户关联的点赞状态 */
        public String localUserLevel;
        /** 出行日期 */
        public String tripDate;
        /** 出行方式 */
        public String tripMode;
        /** 出行天数 */
        public String tripDays;
        /** 花费 */
        public String expense;
        /** 缩略图片 */
        public String thumImage;
        /** 标题图片 */
        public String titleImage;
        /** 图文介绍 */
        public String travelCharacters;
        /** 路线 */
        public String info;
        /** 游记介绍 */
        public String intro;
        /** 浏览量 */
        public int count;
        /** 游记类型编码 */
        public String typesCode;
        /** 游记所属类型 */
        public String[] noteTypes;
        /** 城市名称列表 */
        public String[] cityNameList;
        /** 状态 */
        public int state;
        /** 创建者 */
        public String createBy;
        /** 创建时间 */
        public String createTime;
        /** 最后修改者 */
        public String lastModifyBy;
        /** 最后修改时间 */
        public String lastModifyTime;
        /** 游记分享地址 */
        public String shareUrl;
        /** 点赞人ID,间隔 */
        public String[] praiseId;
        /** 点赞人列表 */
        public PeopleEntity[] praise;
        /** 点赞数量 */
        public int num;
        /** 游记上面的用户名 */
        public String userName;
        /** 游记上面用户头像 */
        public String userImage;
        /**
         * These three ints have no description. Java sets each to 0 until something assigns it, so
         * 0 cannot be told apart from a value that was never filled. The same holds for the state4
         * and num4 fields in ViewEntity, RestaurantEntity and ShowEntity.
         */
        public int state4FJ;
        public int state4BD;
        public int state4JP;
    }

    /**
     * 今日推荐 景点
     */
    public static class ViewEntity extends ImModel {
        private static final long serialVersionUID = 2957796114405750513L;
        /** id */
        public String id;
        /** 名称 */
        public String name;
        /** 景点类型编码 */
        public String typesCode;
        /** 景点所属类型 */
        public String[] noteTypes;
        /** 介绍 */
        public String introduction;
        /** 景点级别 */
        public String level;
        /** 开放时间 */
        public String openTime;
        /** 经纬度 */
        public String coordinate;
        /** 经度 */
        public String lon;
        /** 纬度 */
        public String lat;
        /** 详细地址 */
        public String location;
        /** 门票 */
        public String ticket;
        /** 交通导航 */
        public String trafficNavigation;
        /** 联系电话 */
        public String phone;
        /** 标题图片 */
        public String viewImage;
        /** 导游logo */
        public String guidImage;
        /** 景点logo */
        public String viewLogo;
        /** 图片集 */
        public String imageList;
        /** 当地推荐 */
        public String recommendByLocal;
        /** 景点风采 */
        public String resume;
        /** 浏览次数 */
        public int count;
        /** 推荐(有无人推荐) 有(1),无(0) */
        public String recommend;
        /** 评论数 */
        public int commentCount;
        /** 所属城市 */
        public String cityId;
        /** 创建者 */
        public String createBy;
        /** 创建时间 */
        public String createTime;
        /** 状态 */
        public int state;
        /** 最后更新者 */
        public String lastModifyBy;
        /** 最后更新时间 */
        public String lastModifyTime;
        /**
         * Uncommented ints grouped by suffix. ViewEntity has FJ fields here and BD and BDD fields
         * further down, each with its own state4 and num4 value, and each is set independently of
         * the others.
         */
        public int state4BD;
        public int state4FJ;
        public int num4FJ;
        /** 导游 id,分割 */
        public String id4TC;
        /** 音频数据 */
        public VoiceEntity[] guidVoiceList;
        /** 导游ids */
        public String[] voiceIdsList;
        /** 是否被推荐 */
        public int isRecommend;
        /** 景点分享截图地址 */
        public String shareUrl;
        /** 景点得分 */
        public float grade;
        /** 5级评价 */
        public Map<Integer, Long> gradeMap;
        /** 用户评价 */
        public String userGrade;
        /** 距离 */
        public double distance;
        /**
         * 推荐理由
         */
        public String recommendGrade;
        /** 印象 */
        public Map<String,String> impressionMap;
        /**
         * This class's gradeMap has Integer keys and Long values, and its distance is a double.
         * RestaurantEntity uses Map<String, String> and a String distance, so shared display code
         * must convert each type separately.
         */
        public int state4BDD;
        public int num4BD;
        public int num4BDD;
        public int num;
        /**
         * Further share addresses alongside shareUrl, one per suffix. Each is a separate String
         * and may be null on its own.
         */
        public String shareUrl4BD;
        public String shareUrl4BDD;
        public String shareUrl4FJ;
    }

    /**
     * 今日推荐 餐馆
     */
    public static class RestaurantEntity extends ImModel {
        /**
         * Restaurant entries carry their own like data (praiseId, praise, num), as
         * TravelNoteEntity does, plus single-valued user fields (userImage, userGrade, username,
         * userLocate) below.
         */
        private static final long serialVersionUID = -3341304956045996136L;
        /** 名称 */
        public String restName;
        /** 跟本地用户关联的点赞状态 */
        public String localUserLevel;
        /** 介绍 */
        public String introduction;
        /** 营业时间 */
        public String openTime;
        /** 经纬度 */
        public String coordinate;
        /** 经度 */
        public String lon;
        /** 纬度 */
        public String lat;
        /** 详细地址 */
        public String location;
        /** 地区位置 */
        public String part;
        /** 联系电话 */
        public String phone;
        /** 餐馆类型编码 */
        public String typesCode;
        /** 餐馆所属类型 */
        public String[] noteTypes;
        /** 标题图片 */
        public String restImage;
        /** 风采 */
        public String resume;
        /** logo */
        public String restLogo;
        /** 图片集 */
        public String imageList;
        /** 标签 */
        public String[] labelsList;
        /** 餐馆推荐 */
        public int isRecommend;
        /** 浏览次数 */
        public int count;
        /** 交通指示 */
        public String trafficTip;
        /** 评论数 */
        public int commentCount;
        /** 所属城市 */
        public String cityId;
        /** 创建者 */
        public String createBy;
        /** 创建时间 */
        public String createTime;
        /** 状态 */
        public int state;
        /** 最后更新者 */
        public String lastModifyBy;
        /** 最后更新时间 */
        public String lastModifyTime;
        /** 餐馆得分 */
        public float grade;
        /** 5级评价 */
        public Map<String, String> gradeMap;
        /** 用户推荐的菜品id,间隔 */
        public String[] recommendDishesIds;
        /** 推荐的菜品 */
        public RecommendDishes[] recommendDishesList;
        /** 印象 */
        public Map<String,String> impressionMap;
        public int state4BDD;
        public int state4BD;
        /** 点赞id,间隔 */
        public String[] praiseId;
        /** 点赞人列表 */
        public PeopleEntity[] praise;
        /** 点赞数量 */
        public int num;
        /** 距离 */
        public String distance;
        /** 菜系,间隔 */
        public String reLabel;
        /**
         * Unlike ViewEntity and ShowEntity, this class has no id field. reId is a plain String
         * with no description and is separate from reLabel.
         */
        public String reId;
        /** 餐馆分享截图地址 */
        public String shareUrl;
        /** 是否本地客人 */
        public String isLocal;
        /**
         * 人均价格
         */
        public String price;
        public int num4BD;

        /**
         * 用户头像
         */
        public String userImage;
        /** 用户评价 */
        public String userGrade;
        /** 用户名称 */
        public String username;
        /** 用户位置 */
        public String userLocate;
        public int num4BDD;
        /**
         * cityName sits beside cityId, and both are plain Strings. Nothing here checks that they
         * refer to the same city.
         */
        public String cityName;
        /** 类型 */
        public String type;
    }

    /**
     * 点赞人
     */
    public static class PeopleEntity extends ImModel {
        /**
         * Each element of a praise array is a full user record with identity, contact, login and
         * sign-in data. age and score are numeric, while birthday and every time field stay
         * Strings.
         */
        private static final long serialVersionUID = 3308762815881375140L;
        /** id */
        public String id;
        /** 用户头像 */
        public String headImage;
        /** 用户年龄 */
        public int age;
        /** 用户性别 */
        public String gender;
        /** 用户积分 */
        public double score;
        /** 手机号 */
        public String mobileno;
        /** 用户地址 */
        public String address;
        /** 用户生日 */
        public String birthday;
        /** 昵称 */
        public String nickname;
        /** 登录密码 */
        public String password;
        /** 注册时间 */
        public String registerTime;
        /** 注册IP */
        public String registerIp;
        /** 最后一次登录时间 */
        public String lastLoginTime;
        /** 最后一次登录IP */
        public String lastLoginIp;
        /** 最后一次签到时间 */
        public String signTime;
        /** 签名 */
        public String signature;
        /** 用户状态 */
        public int state;
        /** 用户是否在线 */
        public int loginState;
    }

    /**
     * 今日推荐-餐馆 推荐的菜品
     */
    public static class RecommendDishes extends ImModel {
        /**
         * Times here, as in every class of this file, are Strings, so sorting or comparing them
         * needs parsing by the caller.
         */
        private static final long serialVersionUID = -3525832088913725254L;
        /** 菜品id */
        public String dishId;
        /** 菜名 */
        public String dishName;
        /** 菜品图片 */
        public String dishImage;
        /** 创建者 */
        public String createBy;
        /** 创建时间 */
        public String createTime;
        /** 状态 */
        public int state;
        /** 最后修改者 */
        public String lastModifyBy;
        /** 最后修改时间 */
        public String lastModifyTime;
    }

    /**
     * 今日推荐-演出
     */
    public static class ShowEntity extends ImModel {
        /**
         * Shows use telephone where ViewEntity and RestaurantEntity use phone. recommendIndex and
         * evaluateStar are Strings while grade is a float, so numeric use of the first two needs
         * parsing.
         */
        private static final long serialVersionUID = -5340188700249519728L;
        /**
         * 本地演出id
         */
        public String id;
        /** 本地演出名称 */
        public String name;
        /** 演出介绍 */
        public String intro;
        /** 演出信息 */
        public String info;
        /** 分享地址 */
        public String shareUrl;
        /** 推荐指数 */
        public String recommendIndex;
        /** 推荐理由 */
        public String recommendReason;
        /** 评价 */
        public String evaluateStar;
        /** 所属城市ID */
        public String cityId;
        /** 标题图片 */
        public String titleImage;
        /** 缩略图 */
        public String thumImage;
        /** 图片Url */
        public String imageList;
        /** 交通 */
        public String traffic;
        /** 门票 */
        public String ticket;
        /** 演出时间 */
        public String showTime;
        /** 演出时长 */
        public String showDuration;
        /** 演出类型 */
        public String[] noteTypes;
        /** 当前状态 */
        public int state;
        /** 创建者 */
        public String createBy;
        /** 创建时间 */
        public String createTime;
        /** 最后修改者 */
        public String lastModifyBy;
        /** 最后修改时间 */
        public String lastModifyTime;
        /** 浏览次数 */
        public int count;
        /** 评论数量 */
        public int commentCount;
        /** 得分 */
        public float grade;
        /** 得分列表 */
        public Map<Integer, Long> gradeMap;

        /**
         * These three ints have no description and stay 0 unless assigned, the same as the similar
         * fields above.
         */
        public int state4BDD;
        public int state4BD;
        public int num;
        /** 纬度 */
        public String lat;
        /** 经度 */
        public String lon;
        /** 位置 */
        public String location;
        /** 联系电话 */
        public String telephone;
    }

    /**
     * 专题介绍
     */
    public static class SpecialRecommEntity extends ImModel {
        /**
         * num is an int sort key, and this class does no ordering itself, so any ordering of
         * specialRecommsList by it is done by the code that reads the array. citys is one String,
         * not an array like TravelNoteEntity.cityNameList.
         */
        private static final long serialVersionUID = 4128977900504089154L;
        /**
         * 精选id
         */
        public String id;
        /** 名称 */
        public String name;
        /** 简短介绍 */
        public String intro;
        /** 详细介绍 */
        public String detailIntroduce;
        /** 广告图片 */
        public String titleImage;
        /** 介绍图片 */
        public String thumImage;
        /** 城市列表 */
        public String citys;
        /** 活动链接 */
        public String detailUrl;
        /** 精选排序用 */
        public int num;
        /** 创建者 */
        public String createBy;
        /** 创建时间 */
        public String createTime;
        /** 最后修改者 */
        public String lastModifyBy;
        /** 最后修改时间 */
        public String lastModifyTime;
        /** 当前状态 */
        public int state;
    }

    /**
     * One entry of ViewEntity.guidVoiceList. ViewEntity also keeps voiceIdsList and id4TC as plain
     * ids, which are filled independently of this array.
     */
    public static class VoiceEntity extends ImModel {
        private static final long serialVersionUID = -77327670722802217L;
        /** id */
        public String id;
        /** 标题 */
        public String titile;
        /** 简要介绍 */
        public String subtitle;
        /**
         * image, voiceImage and voiceLogo are three independent image Strings, and none is derived
         * from another.
         */
        public String image;
        public String voiceImage;
        /** 音频地址 */
        public String musicUrl;
        public String voiceLogo;
    }

}
