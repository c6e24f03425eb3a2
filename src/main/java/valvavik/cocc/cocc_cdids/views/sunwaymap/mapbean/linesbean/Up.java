package valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.linesbean;

/**
 * 上行
 */

public class Up extends Primary {
}
