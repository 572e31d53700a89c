/*
 * Holds the SDK's process-wide settings in one eagerly created instance reached through
 * getInstance. Other code reads host names, URL paths, report limits and the socket and config
 * endpoints from it, and most getters return the stored value unchanged. A few getters derive
 * their result. The multi and config paths switch to short default paths while host still equals
 * defHost, and the rec host, rec path and rec file name fall back to defaults when unset. Setters
 * store values as given, with no validation or locking.
 */
package com.brarizo.mobile.config;

/**
 * 配置类,设置基本信息
 *
 */
public class Configuration {
    /**
     * Created when the class loads, so getInstance never returns null, and the private constructor
     * keeps this the only instance.
     */
    private static Configuration instance = new Configuration();

    private boolean mDebugMode = false;

    private boolean mIsCatch = true;

    /**
     * 30 × 1000 = 30000, in milliseconds going by getSessionTimeoutMillis.
     */
    private long mSessionInterval = 30*1000;

    private int mReportPolicy = 1;

    private long mReportInterval = 30*1000;

    private int mReportNum = 20;

    private int mCacheLimit = 5000;

    private int mEnc = 4;

    private int mRequestType = 1;

    private String appkey = null;

    private String channel = null;

    /**
     * Compared with host to choose URL paths, and also the fallback returned by getRecHost. host
     * starts equal to it, so the default paths apply until setHost changes host.
     */
    private String defHost = "m.api.analytics.example";

    //默认主机使用的路径;
    private String defConfigURL = "/2.0/onlineconfig";

    private String defMultiURL = "/2.0/multi";

    private String defRecURL = "/rec";

    private String host = "m.api.analytics.example";

    private String port = "";

    /**
     * configURL and multiURL are returned only when host differs from defHost.
     */
    private String configURL = "/probes/2.0/config/UserAction";

    private String multiURL = "/probes/2.0/multiInput/UserAction";

    /**
     * null means unset. getRecHost and getRecURL then fall back to defaults, while getRecPort
     * returns null unchanged.
     */
    private String recHost = null;

    private String recPort = null;

    private String recURL = null;

    /**
     * When null, getRecFileName returns filename instead.
     */
    private String recCerFilename = null;

    private String searchHost = "psearch.api.analytics.example";

    private String searchURL = "/2.0/Search.do?";

    private String filename = null;

    private boolean isDefPolicy = false;

    private int mArpLimit = -1;

    private int mInstalledAPPsLimit = -1;

    /**
     * marsHost is read by AnalyticsSocketManager, which needs it in name:port form. marsConfig is
     * the host placed into the MarsConfig HTTP URL. Both start null.
     */
    private String marsHost;
    private String marsConfig;

    private int serverType = 1;

    private Configuration() {

    }

    public static Configuration getInstance() {
        return instance;
    }

    public void setDebugMode(boolean mode){
        this.mDebugMode = mode;
    }
    public boolean getDebugMode(){
        return mDebugMode;
    }

    public void setCatchUncaughtExceptions(boolean isCatch){
        this.mIsCatch = isCatch;
    }
    public boolean getCatchUncaughtExceptions(){
        return mIsCatch;
    }

    public void setSessionTimeoutMillis(long interval){
        this.mSessionInterval = interval;
    }
    public long getSessionTimeoutMillis(){
        return mSessionInterval;
    }

    public void setEnc(int enc){
        this.mEnc = enc;
    }
    public int getEnc(){
        return mEnc;
    }

    public void setRequestType(int type){
        this.mRequestType = type;
    }
    public int getRequestType(){
        return mRequestType;
    }

    public void setReportPolicy(int policy){
        this.mReportPolicy = policy;
    }
    public int getReportPolicy(){
        return mReportPolicy;
    }

    public void setReportInterval(long interval){
        this.mReportInterval = interval;
    }
    public long getReportInterval(){
        return mReportInterval;
    }

    public void setReportNum(int num){
        this.mReportNum = num;
    }
    public int getReportNum(){
        return mReportNum;
    }

    public void setCacheLimit(int limit){
        this.mCacheLimit = limit;
    }
    public int getCacheLimit(){
        return mCacheLimit;
    }

    public void setAppkey(String key){
        this.appkey = key;
    }
    public String getAppkey(){
        return appkey;
    }

    public void setChannel(String channel){
        this.channel = channel;
    }
    public String getChannel(){
        return channel;
    }

    public void setMultiURL(String url){
        this.multiURL = url;
    }
    /**
     * Example: with host left at its initial value this returns /2.0/multi, even after
     * setMultiURL. After setHost to any other name, it returns /probes/2.0/multiInput/UserAction
     * or whatever setMultiURL stored. Because equals is called on defHost, a null host just
     * selects multiURL.
     */
    public String getMultiURL(){
        if(defHost.equals(host))
            return defMultiURL;
        else
            return multiURL;
    }

    public void setConfigURL(String url){
        this.configURL = url;
    }
    /**
     * Same rule as getMultiURL: /2.0/onlineconfig while host equals defHost, otherwise configURL.
     */
    public String getConfigURL(){
        if(defHost.equals(host))
            return defConfigURL;
        else
            return configURL;
    }

    public void setHost(String host){
        this.host = host;
    }
    public String getHost(){
        return host;
    }

    public void setFileName(String name){
        this.filename = name;
    }
    public String getFileName(){
        return filename;
    }

    public void setUseDefPolicy(boolean policy){
        isDefPolicy = policy;
    }
    public boolean getUseDefPolicy(){
        return isDefPolicy;
    }

    public int getArpLimit() {
        return mArpLimit;
    }

    public void setArpLimit(int arpLimit) {
        this.mArpLimit = arpLimit;
    }

    public void setInstalledAPPsLimit(int installedAPPsLimit) {
        this.mInstalledAPPsLimit = installedAPPsLimit;
    }

    public int getInstalledAPPsLimit() {
        return mInstalledAPPsLimit;
    }

    public void setSearchHost(String host){
        this.searchHost = host;
    }
    public String getSearchHost(){
        return searchHost;
    }

    public void setSearchURL(String url){
        this.searchURL = url;
    }
    public String getSearchURL(){
        return searchURL;
    }

    public void setRecHost(String host){
        this.recHost = host;
    }
    /**
     * An unset rec host falls back to defHost, not to host, so calling setHost alone does not move
     * it.
     */
    public String getRecHost(){
        if(recHost == null)
            return defHost;
        else
            return recHost;
    }

    public void setRecURL(String url){
        this.recURL = url;
    }
    /**
     * An unset rec path gives /rec whichever host is in use.
     */
    public String getRecURL(){
        if(recURL == null)
            return defRecURL;
        else
            return recURL;
    }

    public void setRecPort(String port){
        this.recPort = port;
    }
    public String getRecPort(){
        return recPort;
    }

    public void setRecFileName(String name){
        this.recCerFilename = name;
    }
    /**
     * Falls back to filename, which may itself still be null.
     */
    public String getRecFileName(){
        if(recCerFilename == null)
            return filename;
        else
            return recCerFilename;
    }

    public String getMarsHost() {
        return marsHost;
    }

    public void setMarsHost(String marsHost) {
        this.marsHost = marsHost;
    }

    public String getMarsConfig() {
        return marsConfig;
    }

    public void setMarsConfig(String marsConfig) {
        this.marsConfig = marsConfig;
    }

    public int getServerType() {
        return serverType;
    }

    public void setServerType(int serverType) {
        this.serverType = serverType;
    }

    public void setPort(String p){
        this.port = p;
    }

    public String getPort(){
        return port;
    }
}
