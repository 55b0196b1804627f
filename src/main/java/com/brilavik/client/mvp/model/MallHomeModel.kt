/*
 * Carries one response as a message, an error code of any type, an integer result and a nested
 * payload of seven typed lists, each list element being a plain mutable holder with no behaviour.
 * Whatever fills these objects must assign every lateinit property before it is read, or Kotlin
 * throws UninitializedPropertyAccessException. Primitive fields instead start at 0 and nullable
 * ones at null, so an unset value there reads as a value rather than failing.
 */
package com.brilavik.client.mvp.model

class MallHomeModel {

    lateinit var message: String
    lateinit var errorCode: Any
    var result: Int = 0
    lateinit var data: DataBean

    class DataBean {
        lateinit var logoImgVOList: List<logoImgVOBean>

        lateinit var advertisingListVOList: List<advertisingListVOBean>

        lateinit var priorityGoodsVOListT: List<priorityGoodsVOBean>

        lateinit var goodsCategoryVOList: List<goodsCategoryVOBean>

        lateinit var seckillTimeVOLists: List<seckillTimeVOListsBean>

        lateinit var seckillTimeVOListm: List<seckillTimeVOListmBean>

        lateinit var b2cBannerSettingVOList: List<b2cBannerSettingVOBean>

        /**
         * Has the same three fields as seckillTimeVOListmBean but is a distinct type, so the two
         * lists cannot be swapped without conversion.
         */
        class seckillTimeVOListsBean {
            var startTime: Long = 0
            var endTime: Long = 0
            var nowTime: Long = 0
        }

        class seckillTimeVOListmBean {
            var startTime: Long = 0
            var endTime: Long = 0
            var nowTime: Long = 0
        }

        class logoImgVOBean {

            var type: Int = 0
            var advertisement_type_app: String? = null

            var categoryName: String? = null

            var categoryId: String? = null

            var advlinks: String? = null
            /**
             * Nullable unlike type above, so an unset value stays null instead of reading as 0.
             */
            var activity_type: Int? = null

        }

        class priorityGoodsVOBean {

            lateinit var goodsImgMaster: String

            lateinit var goodsId: String

            lateinit var goodsName: String

            var goodsPrice: Double = 0.toDouble()
        }

        class advertisingListVOBean {

            var advertising_id: Int = 0
            lateinit var advname: String

            lateinit var advertisement_type: String
        }

        class b2cBannerSettingVOBean {

            var bannerImgUrl: String? = null
        }

        class goodsCategoryVOBean {

            lateinit var categoryUrl: String

            lateinit var categoryId: String

            lateinit var categoryName: String
        }
    }
}
