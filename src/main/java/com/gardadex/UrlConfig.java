/*
 * Holds the endpoint URLs as a singleton. setHost and setLogHost store bare host names, and
 * buildUrls must run after them to join each host with a fixed path over http. Until buildUrls
 * runs, every getter returns "". A setter called later changes nothing until buildUrls runs again.
 */
package com.gardadex;

public class UrlConfig {
    private static UrlConfig instance = null;

    private String host = "";
    private String logHost = "";

    private String indexUrl = "";
    private String advertUrl = "";
    private String fbShareLogUrl = "";
    private String gradeLogUrl = "";
    private String ipLogUrl = "";
    private String billingPointUrl = "";
    private String reportPayUrl = "";
    private String payResultUrl = "";

    private UrlConfig() {
    }

    public static UrlConfig getInstance() {
        if (instance == null) {
            instance = new UrlConfig();
        }
        return instance;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setLogHost(String logHost) {
        this.logHost = logHost;
    }

    public void buildUrls() {
        // The API endpoints are built from host.
        indexUrl = "http://" + host + "/api/Gp/index";
        advertUrl = "http://" + host + "/api/Advert/gmgADIssue2";

        billingPointUrl = "http://" + host + "/api/FileUpload/check_billing_point";
        reportPayUrl = "http://" + host + "/Api/Pay/report_pay_result";
        payResultUrl = "http://" + host + "/Api/Pay/get_pay_result";

        // The log endpoints use logHost instead, so the two groups can point at different servers.
        fbShareLogUrl = "http://" + logHost + "/Log/fb_share_log";
        gradeLogUrl = "http://" + logHost + "/Log/game_grade";
        ipLogUrl = "http://" + logHost + "/Log/get_ipmcc";
    }

    public String getIpLogUrl() {
        return ipLogUrl;
    }

    public String getAdvertUrl() {
        return advertUrl;
    }

    public String getGradeLogUrl() {
        return gradeLogUrl;
    }

    public String getFbShareLogUrl() {
        return fbShareLogUrl;
    }

    public String getIndexUrl() {
        return indexUrl;
    }

    public String getBillingPointUrl() {
        return billingPointUrl;
    }

    public String getPayResultUrl() {
        return payResultUrl;
    }

    public String getReportPayUrl() {
        return reportPayUrl;
    }

}
