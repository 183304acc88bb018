/*
 * Gson-mapped model of a home page response: a message, an exam_info string and a list of modules.
 * Each ListBean describes one module with its flags, data rows, goods, activity and salesperson.
 * Fields tagged with @SerializedName take their JSON key from the annotation, and untagged fields
 * use the field name as written, which is why several nested fields keep snake_case. The beans
 * hold no logic, so their values are exactly what the JSON supplied: null for absent objects and
 * strings, and 0 or false for absent primitives.
 */
package com.belrefen.home.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HomePagesBean {


    /**
     * Public and mapped from exam_info, while message and list below are private and matched by
     * their own names.
     */
    @SerializedName("exam_info")
    public String examInfo;

    private String message;
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * One module of the home page. Its kind is the raw type string rather than an enum, so any
     * value the server sends is kept as it is.
     */
    public static class ListBean {

        /**
         * moduleName, moreInfo and route are public fields read directly; the other fields go
         * through accessors.
         */
        @SerializedName("module_name")
        public String moduleName;
        @SerializedName("more_info")
        public String moreInfo;
        public String route;

        private String type;
        private String img;
        /**
         * The three flags map from is_buy, is_free and have_data, and their accessors are named
         * isIsBuy, isIsFree and isHaveData.
         */
        @SerializedName("is_buy")
        private boolean isBuy;
        @SerializedName("is_free")
        private boolean isFree;
        @SerializedName("have_data")
        private boolean haveData;
        /**
         * Named mActivity in code but read from the activity key, and exposed through getActivity
         * and setActivity.
         */
        @SerializedName("activity")
        private ActivityBean mActivity;

        /**
         * Rows of the module, matched from the data key; stays null when the key is absent.
         */
        private List<DataBean> data;

        /**
         * Public list of GoodsListBean items read from goods_list.
         */
        @SerializedName("goods_list")
        public List<GoodsListBean> goodsList;
        /**
         * Private, read from sales_man and exposed through getSalesMan.
         */
        @SerializedName("sales_man")
        private SalesManBean salesMan;

        public SalesManBean getSalesMan() {
            return salesMan;
        }

        public void setSalesMan(SalesManBean salesMan) {
            this.salesMan = salesMan;
        }

        public ActivityBean getActivity() {
            return mActivity;
        }

        public void setActivity(ActivityBean activity) {
            mActivity = activity;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public boolean isIsBuy() {
            return isBuy;
        }

        public void setIsBuy(boolean isBuy) {
            this.isBuy = isBuy;
        }

        public boolean isIsFree() {
            return isFree;
        }

        public void setIsFree(boolean isFree) {
            this.isFree = isFree;
        }

        public boolean isHaveData() {
            return haveData;
        }

        public void setHaveData(boolean haveData) {
            this.haveData = haveData;
        }

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        public static class DataBean {

            private String video_path;
            private String pic_path;
            private String path;
            private String title;
            private String icid;
            /**
             * Fields declared as int read 0 when missing, while exam_rate, level, status and the
             * other text fields stay null.
             */
            private int alread_do_num;
            private String level;
            private String ishigherror;
            private int already_rate;
            private int alread_do_rate;
            private String exam_rate;
            private String status;
            private int num;
            private String openhigherror;
            private String pid;

            public String getVideo_path() {
                return video_path;
            }

            public void setVideo_path(String video_path) {
                this.video_path = video_path;
            }

            public String getPic_path() {
                return pic_path;
            }

            public void setPic_path(String pic_path) {
                this.pic_path = pic_path;
            }

            public String getPath() {
                return path;
            }

            public void setPath(String path) {
                this.path = path;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getIcid() {
                return icid;
            }

            public void setIcid(String icid) {
                this.icid = icid;
            }

            public int getAlread_do_num() {
                return alread_do_num;
            }

            public void setAlread_do_num(int alread_do_num) {
                this.alread_do_num = alread_do_num;
            }

            public String getLevel() {
                return level;
            }

            public void setLevel(String level) {
                this.level = level;
            }

            public String getIshigherror() {
                return ishigherror;
            }

            public void setIshigherror(String ishigherror) {
                this.ishigherror = ishigherror;
            }

            public int getAlready_rate() {
                return already_rate;
            }

            public void setAlready_rate(int already_rate) {
                this.already_rate = already_rate;
            }

            public int getAlread_do_rate() {
                return alread_do_rate;
            }

            public void setAlread_do_rate(int alread_do_rate) {
                this.alread_do_rate = alread_do_rate;
            }

            public String getExam_rate() {
                return exam_rate;
            }

            public void setExam_rate(String exam_rate) {
                this.exam_rate = exam_rate;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public int getNum() {
                return num;
            }

            public void setNum(int num) {
                this.num = num;
            }

            public String getOpenhigherror() {
                return openhigherror;
            }

            public void setOpenhigherror(String openhigherror) {
                this.openhigherror = openhigherror;
            }

            public String getPid() {
                return pid;
            }

            public void setPid(String pid) {
                this.pid = pid;
            }
        }
        /**
         * Declared as an inner class of ListBean, unlike the static nested classes around it; its
         * three public fields keep snake_case key names.
         */
        public class GoodsListBean{
            public String goods_id;
            public String img;
            public String route;
        }
        /**
         * Activity block of a module. Every field except mbuttonColor is matched by its own name,
         * so type_img, button_info and button_img keep their JSON spelling.
         */
        public static class ActivityBean {

            public String gif,name,avatar,img,route,type_img,button_info,button_img;
            /**
             * These ints hold whatever numbers the JSON gives; no unit is converted here.
             */
            public int id,student_num,activity_end_time,start_time,end_time;
            public String type;
            /**
             * Renamed in code and read from button_color.
             */
            @SerializedName("button_color")
            public String mbuttonColor;
        }

        /**
         * Same goods_id, img and route shape as GoodsListBean, but with private fields, an
         * annotated goodsId and accessors.
         */
        public static class TikuBean {

            @SerializedName("goods_id")
            private String goodsId;
            private String img;
            private String route;

            public String getGoodsId() {
                return goodsId;
            }

            public void setGoodsId(String goodsId) {
                this.goodsId = goodsId;
            }

            public String getImg() {
                return img;
            }

            public void setImg(String img) {
                this.img = img;
            }

            public String getRoute() {
                return route;
            }

            public void setRoute(String route) {
                this.route = route;
            }
        }

        /**
         * Identical in layout to TikuBean.
         */
        public static class PaidCourseBean {

            @SerializedName("goods_id")
            private String goodsId;
            private String img;
            private String route;

            public String getGoodsId() {
                return goodsId;
            }

            public void setGoodsId(String goodsId) {
                this.goodsId = goodsId;
            }

            public String getImg() {
                return img;
            }

            public void setImg(String img) {
                this.img = img;
            }

            public String getRoute() {
                return route;
            }

            public void setRoute(String route) {
                this.route = route;
            }
        }

        /**
         * Salesperson block; msMsgCode and qRCode come from ms_msg_code and qr_code, and the rest
         * are matched by field name.
         */
        public static class SalesManBean{
            private String avatar;
            private String info;
            private String name;
            private String route;
            private int id;
            @SerializedName("ms_msg_code")
            private String msMsgCode;
            @SerializedName("qr_code")
            private String qRCode;

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getInfo() {
                return info;
            }

            public void setInfo(String info) {
                this.info = info;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getRoute() {
                return route;
            }

            public void setRoute(String route) {
                this.route = route;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getMsMsgCode() {
                return msMsgCode;
            }

            public void setMsMsgCode(String msMsgCode) {
                this.msMsgCode = msMsgCode;
            }

            /**
             * The accessor pair uses QRCode casing while the field is qRCode.
             */
            public String getQRCode() {
                return qRCode;
            }

            public void setQRCode(String qRCode) {
                this.qRCode = qRCode;
            }
        }
    }
}
