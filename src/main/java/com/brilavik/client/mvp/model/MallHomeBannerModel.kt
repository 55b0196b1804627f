/*
 * Response model for the mall home page, in which result, message and errorCode wrap a DataBean
 * that holds an optional banner setting string and three lists: banner images, goods categories
 * and logo images with their category, advertisement and link fields.
 */
package com.brilavik.client.mvp.model

class MallHomeBannerModel {

    lateinit var errorCode: Any
    lateinit var data: DataBean
    var result: Int = 0
    lateinit var message: String

    class DataBean {

        var b2cBannerSetting: String? = null
        /**
         * Each of these three lateinit lists throws UninitializedPropertyAccessException if it is
         * read before being assigned.
         */
        lateinit var b2cBannerSettingVOList: List<b2cBannerSettingVOListBean>
        lateinit var goodsCategoryVOList: List<GoodsCategoryVOListBean>
        lateinit var logoImgVOList: List<logoImgVOListBean>

        class b2cBannerSettingVOListBean {

            lateinit var bannerImgUrl: String
        }

        class GoodsCategoryVOListBean {

            var categoryName: String? = null
            var categoryId: String? = null
            var categoryUrl: String? = null
        }

        class logoImgVOListBean {

            var categoryName: String? = null
            var advertisement_type: String? = null
            var activity_type: Int? = null
            /**
             * Unlike the nullable activity_type, type is non-null and defaults to 0.
             */
            var type: Int = 0
            var categoryId: String? = null
            var advlinks: String? = null
        }
    }
}
