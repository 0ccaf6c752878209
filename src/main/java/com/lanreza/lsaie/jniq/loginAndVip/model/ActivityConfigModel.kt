/*
 * Holds one activity's settings and turns them into a countdown in milliseconds. downTimeMills
 * uses newUserTime whenever it is positive and otherwise saleCycle minutes, while downTimeMills1
 * picks by activeType, so the two can differ for the same object.
 */
package com.lanreza.lsaie.jniq.loginAndVip.model

class ActivityConfigModel {
    var activeId: String = ""  //活动id
    var activeName: String = ""  //活动名称
    var activeType: Int = -1
    var vipKey: String = ""  //vip key值
    var activityDeadline: Long = 0L //普通活动倒计时间，毫秒数
    var saleCycle: Long = 0L  //限时促销时间，分钟数
    var newUserTime: Long = 0L //新用户倒计时间，毫秒数
    var imageUrl: String? = null
    var appid: String = ""
    var appName: String = ""

    var paperWork: String = ""
    var state: Int = -1  //状态
    var stTime: String = ""
    var endTime: String = ""
    var oldPrice: String = ""
    var newPrice: String = ""
    var saleBanner: String = ""
    var createDate: String = ""
    var updateDate: String = ""
    var id: Long = 0  //活动id
    var backgroundUrl: String? = null
    var remark: String = ""

    /**
     * 获得倒计时长
     */
    val downTimeMills: Long
        get() =
            if (newUserTime > 0) newUserTime else saleCycle * 60 * 1000
    /**
     * Type 1 gives newUserTime, type 2 gives saleCycle in milliseconds (30 minutes is 1,800,000),
     * and any other type, including the default -1, gives activityDeadline.
     */
    val downTimeMills1: Long
        get() {
            when (activeType) {
                1 -> {
                    //新用户
                    return newUserTime
                }
                2 -> {
                    //促销
                    return saleCycle * 60 * 1000
                }
                else -> {
                    //普通
                    return activityDeadline
                }
            }
        }


    /**
     * 判断是否需要保存开始时间
     */
    fun isNeedSaveStartTime(): Boolean {
        // True only for types 2 and 3, so false for the default -1.
        return activeType==2||activeType==3
    }
}
