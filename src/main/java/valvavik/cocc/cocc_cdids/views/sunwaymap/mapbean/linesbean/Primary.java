/*
 * Represents one track of a line as an ordered container of Section objects, each bounded by a
 * begin and an end station code, and looks sections up by those codes. Single sections are found
 * by exact codes, while route lookups turn station sequences or boundary pairs into lists of
 * sections, matching codes in either direction through isThisSectionIgnoreOrder. It also stores
 * the track's colour, alpha and weight for drawing.
 */
package valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.linesbean;

import android.text.TextUtils;

import valvavik.cocc.cocc_cdids.net.response.PathQueryResult;
import valvavik.cocc.cocc_cdids.utils.LogUtils;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.Container;

import java.util.ArrayList;
import java.util.List;

/**
 * 主线
 */

public class Primary extends Container<Section> {

    /**
     * Codes are compared as integers, so a request for "0102" to "0103" matches a section stored
     * as "102" to "103"; non-numeric codes throw NumberFormatException, while sections with an
     * empty code are skipped.
     */
    public Section getSectionInPrimary(String beginCode, String endCode) {
        Section result = null;
        for (int i = 0; i < getContainerLength(); i++) {
            Section s = getContainerElement(i);
            if (TextUtils.isEmpty(s.getBeginCode()) || TextUtils.isEmpty(s.getEndCode())) {
                continue;
            }
            int StartCode = Integer.valueOf(s.getBeginCode());
            int EndCode = Integer.valueOf(s.getEndCode());
            int ParamStart = Integer.valueOf(beginCode);
            int ParamEnd = Integer.valueOf(endCode);
            if (StartCode == ParamStart && EndCode == ParamEnd) {
                result = s;
                break;
            }
        }
        return result;
    }

    /**
     * Exact string match on the begin code only, so every section needs a non-null begin code
     * here.
     */
    public Section getSectionInPrimary(String beginCode) {
        Section result = null;
        for (int i = 0; i < getContainerLength(); i++) {
            Section s = getContainerElement(i);
            if (s.getBeginCode().equals(beginCode)) {
                result = s;
                break;
            }
        }
        return result;
    }

    /**
     * Pairs each station with the next one: stations A, B, C give the sections for A-B and B-C in
     * that order; pairs with no section are logged and skipped, and fewer than two stations give
     * an empty list.
     */
    public List<Section> getSubSectionInPrimary(List<PathQueryResult.ReturnDataBean.ViastationsBean> sublist) {
        List<Section> result = new ArrayList<>();
        if (sublist.size() > 1) {
            for (int i = 0; i < sublist.size() - 1; i++) {
                PathQueryResult.ReturnDataBean.ViastationsBean begain = sublist.get(i);
                PathQueryResult.ReturnDataBean.ViastationsBean end = sublist.get(i + 1);

                String StartCode = begain.getStationCode();
                String EndCode = end.getStationCode();
                Section findedSection = getSectionIgnoreOrder(StartCode, EndCode);
                if (findedSection != null) {
                    result.add(findedSection);
                }
            }
        } else {
            LogUtils.e("路径寻找断面,在单条线上的站点数少于俩个");
        }
        return result;
    }

    private Section getSectionIgnoreOrder(String StationCode, String NextStationCode) {
        for (int i = 0; i < getContainerLength(); i++) {
            Section containerElement = getContainerElement(i);
            if (isThisSectionIgnoreOrder(containerElement, StationCode, NextStationCode)) {
                return containerElement;
            }
        }
        LogUtils.e("路径断面没有找到,起始站点编码:" + StationCode + "   终点站点编码:" + NextStationCode);
        return null;
    }

    public List<Section> getSubSectionInPrimary(String StartCode, String StartNearStationCode, String EndCode, String EndNearStationCode) {
        List<Section> result = new ArrayList<>();
        /**
         * 当 Start 的邻站是 End 且 End 的邻站是 Start 时，
         * 直接返回两站之间的断面
         */
        if (StartCode.equals(EndNearStationCode) && EndCode.equals(StartNearStationCode)) {
            // If no section joins the two adjacent stations, the code falls through to the general
            // scan below.
            for (int i = 0; i < getContainerLength(); i++) {
                Section Section1 = getContainerElement(i);
                if ((Section1.getBeginCode().equals(StartCode) && Section1.getEndCode().equals(StartNearStationCode)) ||
                        (Section1.getBeginCode().equals(StartNearStationCode) && Section1.getEndCode().equals(StartCode))) {
                    result.add(Section1);
                    return result;
                }
            }
        }
        // Example with sections A-B, B-C, C-D, D-E in that order, Start B, StartNear C, End D,
        // EndNear C: B-C is a boundary, so it is added and opens the range; C-D matches End and
        // EndNear, so it is added and closes the range; the result is B-C, C-D. A section matching
        // both boundaries toggles the flag only once.
        boolean isAdd = false;
        for (int i = 0; i < getContainerLength(); i++) {
            Section Section1 = getContainerElement(i);
            /** 链表中有从 Start 直接到 End 的断面时，
             * 直接返回即可
             */
            if (Section1.getBeginCode().equals(StartCode) && Section1.getEndCode().equals(EndCode)) {
                result.add(Section1);
                // Stops the scan; sections already gathered by the boundary logic before this
                // point stay in the result.
                break;
            }
            /**
             *   （1）找到了开关的断面都加入到list中。
             *   （2）当找到第一个开关之后会置isadd为true。后续的断面
             *        都要加入
             *   （3）找到第二个开关之后。isadd会重新复位为false，从而停止后设数据添加
             *   （4)如果一次开关没有找到，那么数据将不会添加，此方法会返回空list。
             *
             */
            if (isThisSectionIgnoreOrder(Section1, StartCode, StartNearStationCode) ||
                    isThisSectionIgnoreOrder(Section1, EndCode, EndNearStationCode)) {
                result.add(Section1);
                if (!isAdd) {
                    isAdd = true;
                } else {
                    isAdd = false;
                }
            } else {
                if (isAdd) {
                    result.add(Section1);
                }
            }
        }
        return result;
    }

    /**
     * True when the section links the two codes in either direction; a null code in the section
     * throws.
     */
    private boolean isThisSectionIgnoreOrder(Section Section1, String StationCode, String NextStationCode) {
        boolean result = false;
        if (Section1.getBeginCode().equals(StationCode) && Section1.getEndCode().equals(NextStationCode)) {
            result = true;
        }
        if (Section1.getBeginCode().equals(NextStationCode) && Section1.getEndCode().equals(StationCode)) {
            result = true;
        }
        return result;
    }


    private int Color;

    public int getColor() {
        return Color;
    }

    public void setColor(int color) {
        Color = color;
    }

    private float alpha;

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    /**
     * Line.getTotalWeight reads this value from the line's plain Primary element.
     */
    private int weight;

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }
}
