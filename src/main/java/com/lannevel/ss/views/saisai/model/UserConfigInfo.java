/*
 * Carries per-user configuration: UserConfig, passed to BaseInfo as its type argument, groups a
 * goods filter list, a reward window, a novice guide, a balance window, a friend-help value and
 * help details. The other inner classes describe those parts, and ProductInfo is reached only
 * through NoviceGuide. All classes here are non-static inner classes, so each instance needs an
 * enclosing UserConfigInfo to exist. Apart from the NoviceGuide constructor and the toString
 * methods, the code only stores and returns values.
 */
package com.lannevel.ss.views.saisai.model;

import com.lannevel.ss.base.BaseInfo;

import java.io.Serializable;
import java.util.List;

public class UserConfigInfo extends BaseInfo<UserConfigInfo.UserConfig> {

    /**
     * The object passed to BaseInfo as its type argument; each nested part is a reference that
     * stays null until its setter runs, except finish_friend_help, which reads 0.
     */
    public class UserConfig {
        private List<String> new_goods_filter;
        private RewardWindow reward_window;
        private NoviceGuide novice_guide;
        private BalanceWindow balance_window;
        public BalanceWindow getBalance_window() {
            return balance_window;
        }

        public void setBalance_window(BalanceWindow balance_window) {
            this.balance_window = balance_window;
        }

        public int getFinish_friend_help() {
            return finish_friend_help;
        }

        public void setFinish_friend_help(int finish_friend_help) {
            this.finish_friend_help = finish_friend_help;
        }

        public HelpInfo getHelp_info() {
            return help_info;
        }

        public void setHelp_info(HelpInfo help_info) {
            this.help_info = help_info;
        }

        /**
         * Primitive int, so an unset value and an explicit 0 look the same to
         * getFinish_friend_help.
         */
        private int finish_friend_help;
        private HelpInfo help_info;

        /**
         * Prints only new_goods_filter, reward_window and novice_guide, so balance_window,
         * finish_friend_help and help_info never appear in the output. The list is printed through
         * its own toString inside single quotes, and the nested objects through their toString
         * methods, or as null when unset.
         */
        @Override
        public String toString() {
            return "UserConfig{" +
                    "new_goods_filter='" + new_goods_filter + '\'' +
                    ", reward_window=" + reward_window +
                    ", novice_guide=" + novice_guide +
                    '}';
        }

        public List<String> getNew_goods_filter() {
            return new_goods_filter;
        }

        public void setNew_goods_filter(List<String> new_goods_filter) {
            this.new_goods_filter = new_goods_filter;
        }

        public RewardWindow getReward_window() {
            return reward_window;
        }

        public void setReward_window(RewardWindow reward_window) {
            this.reward_window = reward_window;
        }

        public NoviceGuide getNovice_guide() {
            return novice_guide;
        }

        public void setNovice_guide(NoviceGuide novice_guide) {
            this.novice_guide = novice_guide;
        }

    }

    /**
     * Has no no-argument constructor, only the three-argument one below, so any code creating it
     * has to supply goods_coin, select_goods and show_buy_windows, and, being an inner class, an
     * enclosing UserConfigInfo as well.
     */
    public class NoviceGuide {

        /**
         * remain_coin, remain_time and product_info are not touched by the constructor, so they
         * stay 0, 0 and null until their setters run.
         */
        private int remain_coin;
        private int remain_time;
        private ProductInfo product_info;

        public int getRemain_coin() {
            return remain_coin;
        }

        public void setRemain_coin(int remain_coin) {
            this.remain_coin = remain_coin;
        }

        public int getRemain_time() {
            return remain_time;
        }

        public void setRemain_time(int remain_time) {
            this.remain_time = remain_time;
        }

        public ProductInfo getProduct_info() {
            return product_info;
        }

        public void setProduct_info(ProductInfo product_info) {
            this.product_info = product_info;
        }

        private int goods_coin;
        private int select_goods;
        private int show_buy_windows;

        /**
         * Copies its three arguments in order; for example, new NoviceGuide(100, 1, 0) gives
         * goods_coin 100, select_goods 1 and show_buy_windows 0.
         */
        public NoviceGuide(int goods_coin, int select_goods, int show_buy_windows) {
            this.goods_coin = goods_coin;
            this.select_goods = select_goods;
            this.show_buy_windows = show_buy_windows;
        }

        public int getGoods_coin() {
            return goods_coin;
        }

        /**
         * Shows only the three constructor fields; remain_coin, remain_time and product_info are
         * left out of the output.
         */
        @Override
        public String toString() {
            return "NoviceGuide{" +
                    "goods_coin=" + goods_coin +
                    ", select_goods=" + select_goods +
                    ", show_buy_windows=" + show_buy_windows +
                    '}';
        }

        public void setGoods_coin(int goods_coin) {
            this.goods_coin = goods_coin;
        }

        public int getSelect_goods() {
            return select_goods;
        }

        public void setSelect_goods(int select_goods) {
            this.select_goods = select_goods;
        }

        public int getShow_buy_windows() {
            return show_buy_windows;
        }

        public void setShow_buy_windows(int show_buy_windows) {
            this.show_buy_windows = show_buy_windows;
        }
    }

    /**
     * Marked Serializable, but as an inner class it holds a hidden reference to its enclosing
     * UserConfigInfo, and Java serialization writes that object too. Serializing it therefore
     * succeeds only if the enclosing object is serializable as well.
     */
    public class RewardWindow implements Serializable {

        private int extract_coin;
        private int extract_match;
        private int show_window;

        /**
         * Prints all three int fields, each 0 when unset.
         */
        @Override
        public String toString() {
            return "RewardWindow{" +
                    "extract_coin=" + extract_coin +
                    ", extract_match=" + extract_match +
                    ", show_window=" + show_window +
                    '}';
        }

        public int getExtract_coin() {
            return extract_coin;
        }

        public void setExtract_coin(int extract_coin) {
            this.extract_coin = extract_coin;
        }

        public int getExtract_match() {
            return extract_match;
        }

        public void setExtract_match(int extract_match) {
            this.extract_match = extract_match;
        }

        public int getShow_window() {
            return show_window;
        }

        public void setShow_window(int show_window) {
            this.show_window = show_window;
        }
    }

    /**
     * Serializable under the same condition as RewardWindow, since it is also an inner class; it
     * is held by NoviceGuide.product_info.
     */
    public class ProductInfo implements Serializable {
        private List<String> arrCon;
        private String brief;
        /**
         * Numeric types differ: coin, postage and realCost are double and productId is long, while
         * money is a String, so comparing or adding them needs a conversion first.
         */
        private double coin;
        private String goodId;
        /**
         * id and goodId are separate String fields alongside the long productId; each has its own
         * accessor pair, and none is derived from another.
         */
        private String id;
        private String imgurl;
        private String money;
        private String name;
        private long productId;
        private double postage;
        private double realCost;

        public void setArrCon(List<String> arrCon) {
            this.arrCon = arrCon;
        }

        public List<String> getArrCon() {
            return arrCon;
        }

        public void setBrief(String brief) {
            this.brief = brief;
        }

        public String getBrief() {
            return brief;
        }

        public double getCoin() {
            return coin;
        }

        public void setCoin(double coin) {
            this.coin = coin;
        }

        public String getGoodId() {
            return goodId;
        }

        public void setGoodId(String goodId) {
            this.goodId = goodId;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }

        public String getImgurl() {
            return imgurl;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setProductId(long productId) {
            this.productId = productId;
        }

        public long getProductId() {
            return productId;
        }

        public double getPostage() {
            return postage;
        }

        public void setPostage(double postage) {
            this.postage = postage;
        }

        public double getRealCost() {
            return realCost;
        }

        public void setRealCost(double realCost) {
            this.realCost = realCost;
        }
    }

    /**
     * Every field, including count and create_time, is a String, so any numeric or time use needs
     * parsing by the caller.
     */
    public class BalanceWindow{
        private String count;
        private String create_time;
        private String type;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }
    }

    /**
     * Held by UserConfig.help_info, which is null until setHelp_info runs.
     */
    public class HelpInfo {
        /**
         * deduction_price is a String while the counts and times below are ints, so only the ints
         * default to 0 when unset.
         */
        private String deduction_price;

        /**
         * Covers all eleven fields: string values are wrapped in single quotes, while the friend
         * list and the ints are printed as they are.
         */
        @Override
        public String toString() {
            return "HelpInfo{" +
                    "deduction_price='" + deduction_price + '\'' +
                    ", friend_list=" + friend_list +
                    ", left_count=" + left_count +
                    ", need_count=" + need_count +
                    ", order_id='" + order_id + '\'' +
                    ", remain_time=" + remain_time +
                    ", second=" + second +
                    ", share_img='" + share_img + '\'' +
                    ", share_title='" + share_title + '\'' +
                    ", status='" + status + '\'' +
                    ", strategy='" + strategy + '\'' +
                    '}';
        }

        public String getDeduction_price() {
            return deduction_price;
        }

        public void setDeduction_price(String deduction_price) {
            this.deduction_price = deduction_price;
        }

        public List<String> getFriend_list() {
            return friend_list;
        }

        public void setFriend_list(List<String> friend_list) {
            this.friend_list = friend_list;
        }

        public int getLeft_count() {
            return left_count;
        }

        public void setLeft_count(int left_count) {
            this.left_count = left_count;
        }

        public int getNeed_count() {
            return need_count;
        }

        public void setNeed_count(int need_count) {
            this.need_count = need_count;
        }

        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public int getRemain_time() {
            return remain_time;
        }

        public void setRemain_time(int remain_time) {
            this.remain_time = remain_time;
        }

        public int getSecond() {
            return second;
        }

        public void setSecond(int second) {
            this.second = second;
        }

        public String getShare_img() {
            return share_img;
        }

        public void setShare_img(String share_img) {
            this.share_img = share_img;
        }

        public String getShare_title() {
            return share_title;
        }

        public void setShare_title(String share_title) {
            this.share_title = share_title;
        }


        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getStrategy() {
            return strategy;
        }

        public void setStrategy(String strategy) {
            this.strategy = strategy;
        }

        /**
         * Null until setFriend_list runs; the setter keeps the caller's list itself, so later
         * changes to it show through getFriend_list.
         */
        private List<String> friend_list;
        /**
         * left_count and need_count are independent ints; nothing here keeps one consistent with
         * the other or with the size of friend_list.
         */
        private int left_count;
        private int need_count;
        private String order_id;
        /**
         * remain_time and second are two separate ints, and this class does no conversion between
         * them.
         */
        private int remain_time;
        private int second;
        private String share_img;
        private String share_title;
        private String status;
        private String strategy;
    }
}
