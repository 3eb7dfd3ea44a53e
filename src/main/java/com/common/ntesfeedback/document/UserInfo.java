/*
 * Holds the user's profile, login state, address details and two search histories, and persists
 * itself through the FeedbackStore owned by FeedbackContext. load copies chosen fields from a
 * stored UserInfo into this instance. save, logout and the history-clearing methods write the
 * instance back. Each history keeps at most ten distinct entries and evicts the oldest first.
 * Login failures are counted only in memory and compared against a fixed limit.
 */
package com.common.ntesfeedback.document;

import com.common.ntesfeedback.context.FeedbackContext;

import java.util.LinkedList;
import java.util.Queue;

public class UserInfo {

    private static final int MAX_TRY_TIME = 5;
    /**
     * 登录状态
     */
    private boolean loginStatus = false;
    /**
     * 登录会话标识
     */
    private String session = "";
    /**
     * 当前登录的用户ID
     */
    private String acountId = "";
    /**
     * 当前登录的用户昵称
     */
    private String nickName = "";
    /**
     * 当前登录的用户邮箱地址
     */
    private String emailAdd = "";
    /**
     * 当前登录的用户登录名
     */
    private String userName = "";
    /**
     * 登陆失败
     */
    private int loggingFailedCount;
    /**
     * 昵称审核状态
     */
    private int nickStatus = 0;
    /**
     * 城市管理
     */
    private String city = "";
    private String cityCode = "";
    private boolean cityAuto = true;
    /**
     * 当前缓存的登录用的密码
     */
    private String passWord = "";

    /**
     * 当前登录用户状态
     */
    private String token;

    private boolean isLogging;

    private int totalPointCnt;
    private int totalCouponCnt;

    /**
     * 用户头像链接
     */
    private String headUrl;
    private String phoneNum;
    private String postName;
    private String postCode;
    private String address;
    private int orderCount;
    private int couponCount;
    private String offen_cinema_ids;
    private String locationCityCode = "";

    // 影院搜索记录
    private Queue<String> searchCinemaHistory;
    // 电影搜索记录
    private Queue<String> searchMovieHistory;

    /**
     * load may later replace both history queues with the stored instance's queues.
     */
    public UserInfo() {
        city = "";
        cityCode = "";
        searchMovieHistory = new LinkedList<String>();
        searchCinemaHistory = new LinkedList<String>();
    }

    /**
     * A key that is already present is ignored, not moved to the end. Otherwise the oldest entries
     * are polled until fewer than ten remain, and the key is added at the tail. Example: with ten
     * entries, the head is dropped and the new key becomes the tenth. Nothing is saved here.
     */
    public void addSearchCinemaHistory(String key) {
        if (!searchCinemaHistory.contains(key)) {
            while (searchCinemaHistory.size() >= 10) {
                searchCinemaHistory.poll();
            }
            searchCinemaHistory.offer(key);
        }
    }

    /**
     * Follows the same ten-entry, no-duplicate rule as the cinema history.
     */
    public void addSearchMovieHistory(String key) {
        if (!searchMovieHistory.contains(key)) {
            while (searchMovieHistory.size() >= 10) {
                searchMovieHistory.poll();
            }
            searchMovieHistory.offer(key);
        }
    }

    public void clearCinemaHistory() {
        // setSearchCinemaHistory accepts any queue, including null, hence the check; clearing also
        // persists the whole user.
        if (searchCinemaHistory != null) {
            searchCinemaHistory.clear();
            save();
        }
    }

    public void clearLoginFailedCount() {
        loggingFailedCount = 0;
    }

    public void clearMovieHistory() {
        if (searchMovieHistory != null) {
            searchMovieHistory.clear();
            save();
        }
    }

    public String getAcountId() {
        return acountId;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public boolean getCityAuto() {
        return cityAuto;
    }

    public String getCityCode() {
        return cityCode;
    }

    public int getCouponCount() {
        return couponCount;
    }

    public String getEmailAdd() {
        return emailAdd;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getLocationCityCode() {
        return locationCityCode;
    }

    public boolean getLoginStatus() {
        return loginStatus;
    }

    public String getNickName() {
        return nickName;
    }

    /**
     * 返回当前用户的nickname审核状态
     */
    public int getNickStatus() {
        return nickStatus;
    }

    public String getOffen_cinema_ids() {
        return offen_cinema_ids;
    }

    public int getOrderCount() {
        return orderCount;
    }

    public String getPassWord() {
        return passWord;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getPostCode() {
        return postCode;
    }

    public String getPostName() {
        return postName;
    }

    public Queue<String> getSearchCinemaHistory() {
        return searchCinemaHistory;
    }

    public Queue<String> getSearchMovieHistory() {
        return searchMovieHistory;
    }

    public String getSession() {
        return session;
    }

    public String getToken() {
        return token;
    }

    public int getTotalCouponCnt() {
        return totalCouponCnt;
    }

    public int getTotalPointCnt() {
        return totalPointCnt;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isLogging() {
        return isLogging;
    }

    /**
     * 超过登陆最大次数
     */
    public boolean isLogingFailedExceedMaxTime() {
        // The comparison is strict: with MAX_TRY_TIME 5, five failures give false and the sixth
        // gives true.
        return loggingFailedCount > MAX_TRY_TIME;
    }

    public synchronized void load() {
        // getInstance never returns null, so the effective guard is the store, which stays null
        // until FeedbackContext.setContext has run initSdk.
        if (FeedbackContext.getInstance()!=null && FeedbackContext.getInstance().getFeedbackStore()!=null){
            // Not every field is copied. Login status, e-mail, city code, head URL, order and
            // coupon counts and point totals keep this instance's values, and the city goes to
            // setCity, which discards it.
            UserInfo info = FeedbackContext.getInstance().getFeedbackStore().loadUserInfo();
            if(info != null) {
                setCity(info.getCity());
                setUserName(info.getUserName());
                setSession(info.getSession());
                setPassWord(info.getPassWord());
                setCityAuto(info.getCityAuto());

                setPhoneNum(info.getPhoneNum());
                setPostName(info.getPostName());
                setPostCode(info.getPostCode());
                setAddress(info.getAddress());

                setNickName(info.getNickName());
                setNickStatus(info.getNickStatus());

                setToken(info.getToken());

                // Takes the stored instance's queue objects themselves rather than copying their
                // entries.
                setSearchCinemaHistory(info.getSearchCinemaHistory());
                setSearchMovieHistory(info.getSearchMovieHistory());
                setAcountId(info.getAcountId());
                setOffen_cinema_ids(info.getOffen_cinema_ids());
                setLocationCityCode(info.getLocationCityCode());
            }
        }
    }

    // 登陆失败
    public void loginFailed() {
        // Counted only in memory; nothing saves it, and clearLoginFailedCount resets it to zero.
        loggingFailedCount++;
    }

    /**
     * Clears only login status and session before persisting; token, password and profile fields
     * stay as they are.
     */
    public void logout() {
        loginStatus = false;
        session = "";
        save();
    }

    public synchronized void save() {
        // Needs the store to exist; getFeedbackStore returns null until FeedbackContext has been
        // given a context.
        FeedbackContext.getInstance().getFeedbackStore().saveUserInfo(this);
    }

    public void setAcountId(String acountId) {
        this.acountId = acountId;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Discards its argument, so city only ever holds the empty string set at construction.
     */
    public void setCity(String city) {
        // 不修改城市
    }

    public void setCityAuto(boolean cityAuto) {
        this.cityAuto = cityAuto;
    }

    public void setCouponCount(int couponCount) {
        this.couponCount = couponCount;
    }

    public void setEmailAdd(String emailAdd) {
        this.emailAdd = emailAdd;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public void setLocationCityCode(String locationCityCode) {
        this.locationCityCode = locationCityCode;
    }

    public void setLogging(boolean isLogging) {
        this.isLogging = isLogging;
    }

    public void setLoginStatus(boolean loginStatus) {
        this.loginStatus = loginStatus;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * 存储当前用户的nickname审核状态
     */
    public void setNickStatus(int nickStatus) {
        this.nickStatus = nickStatus;
    }

    public void setOffen_cinema_ids(String offen_cinema_ids) {
        this.offen_cinema_ids = offen_cinema_ids;
    }

    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public void setPostName(String postName) {
        this.postName = postName;
    }

    /**
     * Stores the given queue itself, so later adds and clears act on the caller's object.
     */
    public void setSearchCinemaHistory(Queue<String> searchCinemaHistory) {
        this.searchCinemaHistory = searchCinemaHistory;
    }

    public void setSearchMovieHistory(Queue<String> searchMovieHistory) {
        this.searchMovieHistory = searchMovieHistory;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTotalCouponCnt(int totalCouponCnt) {
        this.totalCouponCnt = totalCouponCnt;
    }

    public void setTotalPointCnt(int totalPointCnt) {
        this.totalPointCnt = totalPointCnt;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

}
