/*
 * Plain data holder for interface configuration, with one private field and one getter/setter pair
 * per key. Field names are spelled like the JSON keys, so Gson can bind them by reflection; only
 * native needs @SerializedName because it is a reserved word in Java. No setter validates or
 * converts its argument. toString turns the field values into one line for logging.
 */
package com.sp.sdk.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 接口配置信息
 */

public class ConfigInfo {

    //审核
    private String examining;
    //浮标
    private String buoy;
    //更新开关
    private int update_switch;
    //渠道离线参数
    private int channel_offline;
    //SDK 地址
    private String sdk_url;
    // 注册方式
    private String register_method;
    //敏感区域
    private int sensitive_area;
    //登录表达式
    private String login_expression;
    //入口地址
    private String enter_url;
    //下载地址
    private String download_url;
    //更新地址
    private String update_url;
    //更新内容
    private String update_content;
    //更新 IMEI
    private String update_imei;
    //GM地址
    private String gm_url;
    //QQ
    private String gm_qq;
    //群号
    private String gm_qq_group;
    //群key
    private String gm_qq_group_key;
    //客服电话
    private String gm_phone;
    //微信公众号
    private Object wechat_mp;
    /**
     * Declared as Object, like wechat_mp, so the value can take any JSON shape; when Gson fills
     * it, an object becomes a map, an array a list and a number a Double.
     */
    private Object wechat_mp_img;
    //公告
    private String notice;
    /**
     * Kept as an opaque string that nothing in this class interprets.
     */
    private String user_action_set_id;
    /**
     * Stored as a plain String with no transformation.
     */
    private String secret_key;
    //今日头条参数
    private String jrtt_appid;
    //渠道
    private String jrtt_channel;
    //应用名称
    private String jrtt_app_name;
    //对应 JSON 字段 native
    @SerializedName("native")
    private String nativeX;
    //是否实名认证
    private String adult_verify;
    //是否绑定手机
    private String bind_cellphone;
    //快速登录
    private int login_swift;
    //APP备份地址
    private String backup_app_url;
    //版本码
    private int version_code;
    //站点地址
    private String site;
    //移动站点地址
    private String mobile_site;
    //是否要给渠道回调
    private boolean channel_callback;

    /**
     * Returns the examining value exactly as received, or null if the key was absent.
     */
    public String getExamining() {
        return examining;
    }

    /**
     * Accepts null; no setter rejects or trims its input.
     */
    public void setExamining(String examining) {
        this.examining = examining;
    }

    public String getBuoy() {
        return buoy;
    }

    public void setBuoy(String buoy) {
        this.buoy = buoy;
    }

    /**
     * An int field keeps Java's default of 0 when its key is missing from the JSON, so a missing
     * key cannot be told apart from an explicit 0.
     */
    public int getUpdate_switch() {
        return update_switch;
    }

    public void setUpdate_switch(int update_switch) {
        this.update_switch = update_switch;
    }

    public int getChannel_offline() {
        return channel_offline;
    }

    public void setChannel_offline(int channel_offline) {
        this.channel_offline = channel_offline;
    }

    /**
     * String getters return null when the key was absent or was sent as null, because no default
     * value is assigned.
     */
    public String getSdk_url() {
        return sdk_url;
    }

    public void setSdk_url(String sdk_url) {
        this.sdk_url = sdk_url;
    }

    public String getRegister_method() {
        return register_method;
    }

    public void setRegister_method(String register_method) {
        this.register_method = register_method;
    }

    /**
     * sensitive_area is an int, so a JSON string such as "1" depends on number coercion, which
     * Gson performs for numeric strings bound to int fields.
     */
    public int getSensitive_area() {
        return sensitive_area;
    }

    public void setSensitive_area(int sensitive_area) {
        this.sensitive_area = sensitive_area;
    }

    public String getLogin_expression() {
        return login_expression;
    }

    public void setLogin_expression(String login_expression) {
        this.login_expression = login_expression;
    }

    public String getEnter_url() {
        return enter_url;
    }

    public void setEnter_url(String enter_url) {
        this.enter_url = enter_url;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    /**
     * update_url and update_content are plain strings, and nothing here ties them to
     * update_switch.
     */
    public String getUpdate_url() {
        return update_url;
    }

    public void setUpdate_url(String update_url) {
        this.update_url = update_url;
    }

    public String getUpdate_content() {
        return update_content;
    }

    public void setUpdate_content(String update_content) {
        this.update_content = update_content;
    }

    /**
     * Returned as a single String; any list format inside it is not parsed by this class.
     */
    public String getUpdate_imei() {
        return update_imei;
    }

    public void setUpdate_imei(String update_imei) {
        this.update_imei = update_imei;
    }

    public String getGm_url() {
        return gm_url;
    }

    public void setGm_url(String gm_url) {
        this.gm_url = gm_url;
    }

    public String getGm_qq() {
        return gm_qq;
    }

    public void setGm_qq(String gm_qq) {
        this.gm_qq = gm_qq;
    }

    public String getGm_qq_group() {
        return gm_qq_group;
    }

    public void setGm_qq_group(String gm_qq_group) {
        this.gm_qq_group = gm_qq_group;
    }

    public String getGm_qq_group_key() {
        return gm_qq_group_key;
    }

    public void setGm_qq_group_key(String gm_qq_group_key) {
        this.gm_qq_group_key = gm_qq_group_key;
    }

    /**
     * Kept as a String, so leading zeros and symbols in the number survive.
     */
    public String getGm_phone() {
        return gm_phone;
    }

    public void setGm_phone(String gm_phone) {
        this.gm_phone = gm_phone;
    }

    /**
     * Returns Object, so the caller must check the runtime type before casting; this class fixes
     * no structure for the value.
     */
    public Object getWechat_mp() {
        return wechat_mp;
    }

    public void setWechat_mp(Object wechat_mp) {
        this.wechat_mp = wechat_mp;
    }

    public Object getWechat_mp_img() {
        return wechat_mp_img;
    }

    public void setWechat_mp_img(Object wechat_mp_img) {
        this.wechat_mp_img = wechat_mp_img;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getUser_action_set_id() {
        return user_action_set_id;
    }

    public void setUser_action_set_id(String user_action_set_id) {
        this.user_action_set_id = user_action_set_id;
    }

    public String getSecret_key() {
        return secret_key;
    }

    public void setSecret_key(String secret_key) {
        this.secret_key = secret_key;
    }

    public String getJrtt_appid() {
        return jrtt_appid;
    }

    public void setJrtt_appid(String jrtt_appid) {
        this.jrtt_appid = jrtt_appid;
    }

    public String getJrtt_channel() {
        return jrtt_channel;
    }

    public void setJrtt_channel(String jrtt_channel) {
        this.jrtt_channel = jrtt_channel;
    }

    public String getJrtt_app_name() {
        return jrtt_app_name;
    }

    public void setJrtt_app_name(String jrtt_app_name) {
        this.jrtt_app_name = jrtt_app_name;
    }

    public String getNativeX() {
        return nativeX;
    }

    public void setNativeX(String nativeX) {
        this.nativeX = nativeX;
    }

    /**
     * adult_verify and bind_cellphone are Strings rather than booleans, so callers compare text
     * values, and this class defines no accepted set.
     */
    public String getAdult_verify() {
        return adult_verify;
    }

    public void setAdult_verify(String adult_verify) {
        this.adult_verify = adult_verify;
    }

    public String getBind_cellphone() {
        return bind_cellphone;
    }

    public void setBind_cellphone(String bind_cellphone) {
        this.bind_cellphone = bind_cellphone;
    }

    /**
     * login_swift, like the other int flags, is 0 when it is not sent.
     */
    public int getLogin_swift() {
        return login_swift;
    }

    public void setLogin_swift(int login_swift) {
        this.login_swift = login_swift;
    }

    public String getBackup_app_url() {
        return backup_app_url;
    }

    public void setBackup_app_url(String backup_app_url) {
        this.backup_app_url = backup_app_url;
    }

    /**
     * version_code is an int, so a JSON value above 2147483647 fails to bind instead of wrapping
     * around.
     */
    public int getVersion_code() {
        return version_code;
    }

    public void setVersion_code(int version_code) {
        this.version_code = version_code;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getMobile_site() {
        return mobile_site;
    }

    public void setMobile_site(String mobile_site) {
        this.mobile_site = mobile_site;
    }

    /**
     * The boolean getter uses the is prefix, and the field defaults to false when the key is
     * missing.
     */
    public boolean isChannel_callback() {
        return channel_callback;
    }

    /**
     * Setters simply overwrite the field, so a change made after parsing is seen by every holder
     * of this same object.
     */
    public void setChannel_callback(boolean channel_callback) {
        this.channel_callback = channel_callback;
    }

    @Override
    public String toString() {
        // Built by concatenation: string fields are wrapped in single quotes, while numbers,
        // booleans and the two Object fields are not, so a null notice prints as notice='null'.
        return "ConfigInfo{" +
                "examining='" + examining + '\'' +
                ", buoy='" + buoy + '\'' +
                ", update_switch=" + update_switch +
                ", channel_offline=" + channel_offline +
                ", sdk_url='" + sdk_url + '\'' +
                ", register_method='" + register_method + '\'' +
                ", login_expression='" + login_expression + '\'' +
                ", enter_url='" + enter_url + '\'' +
                ", download_url='" + download_url + '\'' +
                ", update_url='" + update_url + '\'' +
                ", update_content='" + update_content + '\'' +
                ", update_imei='" + update_imei + '\'' +
                ", gm_url='" + gm_url + '\'' +
                ", gm_qq='" + gm_qq + '\'' +
                ", gm_qq_group='" + gm_qq_group + '\'' +
                ", gm_qq_group_key='" + gm_qq_group_key + '\'' +
                ", gm_phone='" + gm_phone + '\'' +
                ", wechat_mp=" + wechat_mp +
                ", wechat_mp_img=" + wechat_mp_img +
                ", notice='" + notice + '\'' +
                ", user_action_set_id='" + user_action_set_id + '\'' +
                ", secret_key='" + secret_key + '\'' +
                ", jrtt_appid='" + jrtt_appid + '\'' +
                ", jrtt_channel='" + jrtt_channel + '\'' +
                ", jrtt_app_name='" + jrtt_app_name + '\'' +
                ", nativeX='" + nativeX + '\'' +
                ", adult_verify='" + adult_verify + '\'' +
                ", bind_cellphone='" + bind_cellphone + '\'' +
                ", login_swift=" + login_swift +
                ", backup_app_url='" + backup_app_url + '\'' +
                ", version_code=" + version_code +
                ", site='" + site + '\'' +
                ", mobile_site='" + mobile_site + '\'' +
                ", channel_callback=" + channel_callback +
                '}';
    }
}
