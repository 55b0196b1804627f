/*
 * Response model in which result, message and errorCode wrap a DataBean that holds three optional
 * banner strings and two seckill time-window lists; the lateinit fields throw if they are read
 * before being assigned.
 */
package com.brilavik.client.mvp.model

class CuxiaoModel {

    lateinit var errorCode: Any
    lateinit var data: DataBean
    var result: Int = 0
    lateinit var message: String

    class DataBean {

        var freshBanner: String? = null
        var newBanner: String? = null
        var killBanner: String? = null
        lateinit var seckillTimeVOListm: List<seckillTimeVOListmBean>
        lateinit var seckillTimeVOLists: List<seckillTimeVOListsBean>

        /**
         * This bean has the same fields as seckillTimeVOListsBean, and the two lists differ only
         * in element type.
         */
        class seckillTimeVOListmBean {

            // Each timestamp is a Long that stays 0 when never set.
            var nowTime: Long = 0
            var startTime: Long = 0
            var endTime: Long = 0
            var activityPritrue: String? = null
        }

        class seckillTimeVOListsBean {

            var nowTime: Long = 0
            var startTime: Long = 0
            var endTime: Long = 0
            var activityPritrue: String? = null
        }
    }
}
