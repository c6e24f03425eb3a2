/*
 * Groups one metro line's tracks (Primary elements, with Up and Down variants) under a numeric
 * code and a name, and finds sections or tracks on them by scanning the container in order.
 */
package valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.linesbean;

import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.Container;

public class Line extends Container<Primary> {


    private int Code;
    private String Name;
    /**
     * Stops at the first element whose type matches dir (1 for Up, 2 for Down) and returns
     * whatever that track finds, even null; any other dir returns null.
     */
    public Section getSectionByCode(String beginCode, String endCode, int dir) {
        Section Section=null;
        for (int i = 0; i < getContainerLength(); i++) {
            Primary Primary1 = getContainerElement(i);
           // dir 1 is up, 2 is down
           if(dir==1 &&Primary1 instanceof Up)
           {
               Section=  Primary1.getSectionInPrimary(beginCode,endCode);
               break;
           }else if(dir==2 &&Primary1 instanceof Down)
           {
                Section=Primary1.getSectionInPrimary(beginCode,endCode);
               break;
           }
        }
        return  Section;
    }
    public int getTotalWeight()
    {
        // Requires a plain Primary element; without one, getPrimary returns null and this throws
        // NullPointerException.
        int t = getPrimary().getWeight();
        return t;
    }

    public Primary getPrimary() {
        for (int i = 0; i < getContainerLength(); i++) {
            // Exact class comparison, so Down elements, which extend Primary, are not returned
            // here.
            if (getContainerElement(i).getClass() == Primary.class) {
                return getContainerElement(i);
            }
        }
        return null;
    }
    public Primary getUp() {
        for (int i = 0; i < getContainerLength(); i++) {
            if (getContainerElement(i).getClass() == Up.class) {
                return getContainerElement(i);
            }
        }
        return null;
    }
    public Primary geDown() {
        for (int i = 0; i < getContainerLength(); i++) {
            if (getContainerElement(i).getClass() == Down.class) {
                return getContainerElement(i);
            }
        }
        return null;
    }
    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getCode() {
        return Code;
    }

    public void setCode(int code) {
        Code = code;
    }
}
