package valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.linesbean;

/**
 * 下行
 */

public class Down extends Primary {
}
