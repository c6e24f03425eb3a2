/*
 * Lists three route options, SOFT, TRANSFER and TIME, with no behaviour of their own.
 */
package valvavik.cocc.cocc_cdids.views.route_list;

public enum RouteStratage {
    SOFT, TRANSFER,TIME
}
