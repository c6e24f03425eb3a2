/*
 * Holds one congestion record for a line section: line and section ids and names, begin and end
 * station codes, a direction, time strings, the dmyjd value and a remark, plus a link to the
 * matching Section. Every field is set and read through plain accessors with no checks or
 * conversion, so values stay exactly as supplied and unset references are null.
 */
package valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.congestion;

import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.linesbean.Section;

public class CongestionBean  {
    /**
     * Null until setRelateSection is called; it is the only field that points at map geometry
     * rather than raw record data.
     */
    private Section RelateSection;

    public Section getRelateSection() {
        return RelateSection;
    }

    public void setRelateSection(Section relateSection) {
        this.RelateSection = relateSection;
    }

    private String timeDate;
    public void setTimeDate(String timeDate) {
    	  this.timeDate = timeDate;
    }
    
    public String getTimeDate(){
    	   return timeDate;
    }
    
    
    
    private String sectionId;
    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }
    public String getSectionId() {
        return sectionId;
    }

    /**
     * Kept as a raw int; when such a value is passed to Line.getSectionByCode, 1 picks the up
     * track, 2 the down track and anything else finds no section.
     */
    private int direction;
    public void setDirection(int direction) {
        this.direction = direction;
    }
    public int getDirection() {
        return direction;
    }


    private String sectionName;
    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }
    public String getSectionName() {
        return sectionName;
    }

    private String lineId;
    public void setLineId(String lineId) {
        this.lineId = lineId;
    }
    public String getLineId() {
        return lineId;
    }

    private String lineName;
    public void setLineName(String lineName) {
        this.lineName = lineName;
    }
    public String getLineName() {
        return lineName;
    }

    /**
     * Begin and end codes are text, but Primary.getSectionInPrimary(String, String) parses codes
     * with Integer.valueOf, so values passed there must be numeric strings.
     */
    private String beginCode;
    public void setBeginCode(String beginCode) {
        this.beginCode = beginCode;
    }
    public String getBeginCode() {
        return beginCode;
    }

    private String endCode;
    public void setEndCode(String endCode) {
        this.endCode = endCode;
    }
    public String getEndCode() {
        return endCode;
    }

    private String startTime;
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
    public String getStartTime() {
        return startTime;
    }

    private String endTime;
    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
    public String getEndTime() {
        return endTime;
    }

    /**
     * Primitive float, so it reads 0 rather than null before it is set.
     */
    private float dmyjd;
    public void setDmyjd(float dmyjd) {
        this.dmyjd = dmyjd;
    }
    public float getDmyjd() {
        return dmyjd;
    }

    private String updateTime;
    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
    public String getUpdateTime() {
        return updateTime;
    }

    private String remark;
    public void setRemark(String remark) {
        this.remark = remark;
    }
    public String getRemark() {
        return remark;
    }

    private String startTimeHM;
    public void setStartTimeHM(String startTimeHM) {
        this.startTimeHM = startTimeHM;
    }
    public String getStartTimeHM() {
        return startTimeHM;
    }

    private String endTimeHM;
    public void setEndTimeHM(String endTimeHM) {
        this.endTimeHM = endTimeHM;
    }
    public String getEndTimeHM() {
        return endTimeHM;
    }



    @Override
    public String toString() {
        // Prints only the section, direction, section name and line name; codes, ids, times and
        // dmyjd are left out, and the section appears through its own toString.
        return "CongestionBean{" +
                "RelateSection=" + RelateSection +
                ", direction=" + direction +
                ", sectionName='" + sectionName + '\'' +
                ", lineName='" + lineName + '\'' +
                '}';
    }
}
