package com.zalmevel.platform.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 一条日程：服务器（OA）的日程与本机日历事件同步时两边共用
 */
public class CalInfo {

    /** 本机日历里已标记删除 */
    public boolean isLocationDelete = false;
    /** 服务器日程关联的应用明细 id */
    public List<String> appDetailsList = new ArrayList<>();

    /** 服务器日程 id */
    private String id;
    /** 本机日历事件 id */
    private String calId;
    private String title;
    /** 本机日历的描述 */
    private String description;
    /** 服务器日程的内容 */
    private String notes;
    /** 本机日历开始、结束时间（毫秒） */
    private long dtstart;
    private long dtend;
    /** 服务器日程开始、结束时间 yyyy-MM-dd HH:mm */
    private String startdate;
    private String enddate;
    private int start_year;
    private int start_month;
    private int start_day;
    private int end_year;
    private int end_month;
    private int end_day;
    /** 提前提醒分钟数 */
    private String alarmstart;
    private String alarmend;
    private String alarmtype;
    private String canEdit;
    private String canFinish;
    private String createdate;
    private String creator;
    private String creatorid;
    private String scheduletype;
    private String touser;
    private String urgentlevel;
    /** 写入本机日历的第三方应用包名 */
    private String customAppPackage;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCalId() {
        return calId;
    }

    public void setCalId(String calId) {
        this.calId = calId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public long getDtstart() {
        return dtstart;
    }

    public void setDtstart(long dtstart) {
        this.dtstart = dtstart;
    }

    public long getDtend() {
        return dtend;
    }

    public void setDtend(long dtend) {
        this.dtend = dtend;
    }

    public String getStartdate() {
        return startdate;
    }

    public void setStartdate(String startdate) {
        this.startdate = startdate;
    }

    public String getEnddate() {
        return enddate;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }

    public int getStart_year() {
        return start_year;
    }

    public void setStart_year(int start_year) {
        this.start_year = start_year;
    }

    public int getStart_month() {
        return start_month;
    }

    public void setStart_month(int start_month) {
        this.start_month = start_month;
    }

    public int getStart_day() {
        return start_day;
    }

    public void setStart_day(int start_day) {
        this.start_day = start_day;
    }

    public int getEnd_year() {
        return end_year;
    }

    public void setEnd_year(int end_year) {
        this.end_year = end_year;
    }

    public int getEnd_month() {
        return end_month;
    }

    public void setEnd_month(int end_month) {
        this.end_month = end_month;
    }

    public int getEnd_day() {
        return end_day;
    }

    public void setEnd_day(int end_day) {
        this.end_day = end_day;
    }

    public String getAlarmstart() {
        return alarmstart;
    }

    public void setAlarmstart(String alarmstart) {
        this.alarmstart = alarmstart;
    }

    public String getAlarmend() {
        return alarmend;
    }

    public void setAlarmend(String alarmend) {
        this.alarmend = alarmend;
    }

    public String getAlarmtype() {
        return alarmtype;
    }

    public void setAlarmtype(String alarmtype) {
        this.alarmtype = alarmtype;
    }

    public String getCanEdit() {
        return canEdit;
    }

    public void setCanEdit(String canEdit) {
        this.canEdit = canEdit;
    }

    public String getCanFinish() {
        return canFinish;
    }

    public void setCanFinish(String canFinish) {
        this.canFinish = canFinish;
    }

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getCreatorid() {
        return creatorid;
    }

    public void setCreatorid(String creatorid) {
        this.creatorid = creatorid;
    }

    public String getScheduletype() {
        return scheduletype;
    }

    public void setScheduletype(String scheduletype) {
        this.scheduletype = scheduletype;
    }

    public String getTouser() {
        return touser;
    }

    public void setTouser(String touser) {
        this.touser = touser;
    }

    public String getUrgentlevel() {
        return urgentlevel;
    }

    public void setUrgentlevel(String urgentlevel) {
        this.urgentlevel = urgentlevel;
    }

    public String getCustomAppPackage() {
        return customAppPackage;
    }

    public void setCustomAppPackage(String customAppPackage) {
        this.customAppPackage = customAppPackage;
    }
}
