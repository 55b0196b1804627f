/*
 * Holds the same message, error code, result and data envelope as MallHomeModel with a two-list
 * payload, but its nested classes are separate types from MallHomeModel's same-named ones.
 */
package com.brilavik.client.mvp.model

class YouZhiModel {

    lateinit var message: String
    lateinit var errorCode: Any
    var result: Int = 0
    lateinit var data: DataBean

    class DataBean {
        lateinit var advertisingListList: List<advertisingListVOBean>

        lateinit var priorityGoodsList: List<priorityGoodsVOBean>

        class priorityGoodsVOBean {

            lateinit var goodsImgMaster: String

            lateinit var goodsId: String

            lateinit var goodsName: String

            var goodsPrice: Double = 0.toDouble()
        }

        class advertisingListVOBean {

            /**
             * Unlike in MallHomeModel's advertisingListVOBean, advertisement_type here is
             * nullable, so a missing value reads as null.
             */
            var categoryId: String? = null

            lateinit var advname: String

            var advertisement_type: String? = null
        }
    }
}
