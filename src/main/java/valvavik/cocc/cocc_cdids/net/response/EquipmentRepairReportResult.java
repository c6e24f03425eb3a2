package valvavik.cocc.cocc_cdids.net.response;

import valvavik.cocc.cocc_cdids.net.BaseResult;

/**
 * Answer of putEquipmentFail: code and message only.
 */
public class EquipmentRepairReportResult extends BaseResult {
}
