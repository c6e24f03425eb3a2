package valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.pathbean;

/**
 * 站站线路路径
 */
public class Routes {
}
