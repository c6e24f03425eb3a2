/*
 * Gives an EpoxyController one builder-style function for each model type, so a controller's
 * model-building code can write a call such as homeInfo { ... } instead of creating and adding
 * models by hand. Every function takes the same three steps: it creates a fresh instance of the
 * underscore-suffixed model class, runs the caller's lambda on it through that model's builder
 * interface, and adds the model to the receiving controller. The functions share no state. Each
 * call adds exactly one model, in call order, so the order of the calls fixes the order of the
 * rows.
 */
package valvavik.cocc.cocc_cdids.epoxymodel

import com.airbnb.epoxy.EpoxyController

/**
 * The lambda's receiver is the builder interface, not the model class, so only the setters that
 * interface exposes can be reached. apply runs the lambda on the new instance, so
 * HomeMidBannerModel_ must implement HomeMidBannerModelBuilder.
 */
fun EpoxyController.homeMidBanner(modelInitializer: HomeMidBannerModelBuilder.() -> Unit) {
  // The lambda runs before addTo so the id and attributes are already set when the controller
  // takes the model. Epoxy rejects a model that is changed after it is added, and addTo is only
  // allowed while the controller is building its models.
  HomeMidBannerModel_().apply { modelInitializer() }.addTo(this)
}

/**
 * A new model is created on every call and nothing here checks ids, so the caller must keep ids
 * unique across calls.
 */
fun EpoxyController.mapSearchPoi(modelInitializer: MapSearchPoiModelBuilder.() -> Unit) {
  MapSearchPoiModel_().apply { modelInitializer() }.addTo(this)
}

fun EpoxyController.feedBackCenter(modelInitializer: FeedBackCenterEpoxyModelBuilder.() -> Unit) {
  FeedBackCenterEpoxyModel_().apply { modelInitializer() }.addTo(this)
}

fun EpoxyController.metroPosition(modelInitializer: MetroPositionModelBuilder.() -> Unit) {
  MetroPositionModel_().apply { modelInitializer() }.addTo(this)
}

fun EpoxyController.journeyCompleted(modelInitializer: JourneyCompletedModelBuilder.() -> Unit) {
  JourneyCompletedModel_().apply { modelInitializer() }.addTo(this)
}

fun EpoxyController.integralTime(modelInitializer: IntegralTimeEpoxyModelBuilder.() -> Unit) {
  IntegralTimeEpoxyModel_().apply { modelInitializer() }.addTo(this)
}

fun EpoxyController.mapSearchNearby(modelInitializer: MapSearchNearbyModelBuilder.() -> Unit) {
  MapSearchNearbyModel_().apply { modelInitializer() }.addTo(this)
}

fun EpoxyController.lostFound(modelInitializer: LostFoundModelBuilder.() -> Unit) {
  LostFoundModel_().apply { modelInitializer() }.addTo(this)
}

fun EpoxyController.freeArea(modelInitializer: FreeAreaModelBuilder.() -> Unit) {
  FreeAreaModel_().apply { modelInitializer() }.addTo(this)
}

fun EpoxyController.mapSearchRoute(modelInitializer: MapSearchRouteModelBuilder.() -> Unit) {
  MapSearchRouteModel_().apply { modelInitializer() }.addTo(this)
}

fun EpoxyController.inviteHistory(modelInitializer: InviteHistoryEpoxyModelBuilder.() -> Unit) {
  InviteHistoryEpoxyModel_().apply { modelInitializer() }.addTo(this)
}

fun EpoxyController.stationSearch(modelInitializer: StationSearchModelBuilder.() -> Unit) {
  StationSearchModel_().apply { modelInitializer() }.addTo(this)
}

fun EpoxyController.exchangeMineTitle(modelInitializer: ExchangeMineTitleModelBuilder.() -> Unit) {
  ExchangeMineTitleModel_().apply { modelInitializer() }.addTo(this)
}

fun EpoxyController.discover(modelInitializer: DiscoverEpoxyModelBuilder.() -> Unit) {
  DiscoverEpoxyModel_().apply { modelInitializer() }.addTo(this)
}

fun EpoxyController.station(modelInitializer: StationModelBuilder.() -> Unit) {
  StationModel_().apply { modelInitializer() }.addTo(this)
}

fun EpoxyController.myTicketItem(modelInitializer: MyTicketItemModelBuilder.() -> Unit) {
  MyTicketItemModel_().apply { modelInitializer() }.addTo(this)
}

fun EpoxyController.notice(modelInitializer: NoticeEpoxyModelBuilder.() -> Unit) {
  NoticeEpoxyModel_().apply { modelInitializer() }.addTo(this)
}

fun EpoxyController.integral(modelInitializer: IntegralEpoxyModelBuilder.() -> Unit) {
  IntegralEpoxyModel_().apply { modelInitializer() }.addTo(this)
}

fun EpoxyController.exchangeAllTitle(modelInitializer: ExchangeAllTitleModelBuilder.() -> Unit) {
  ExchangeAllTitleModel_().apply { modelInitializer() }.addTo(this)
}

fun EpoxyController.exchangeAllItem(modelInitializer: ExchangeAllItemModelBuilder.() -> Unit) {
  ExchangeAllItemModel_().apply { modelInitializer() }.addTo(this)
}

fun EpoxyController.homeInfo(modelInitializer: HomeInfoModelBuilder.() -> Unit) {
  HomeInfoModel_().apply { modelInitializer() }.addTo(this)
}

fun EpoxyController.exchangeMineItem(modelInitializer: ExchangeMineItemModelBuilder.() -> Unit) {
  ExchangeMineItemModel_().apply { modelInitializer() }.addTo(this)
}

fun EpoxyController.stationEn(modelInitializer: StationEnModelBuilder.() -> Unit) {
  StationEnModel_().apply { modelInitializer() }.addTo(this)
}

fun EpoxyController.recommendGoods(modelInitializer: RecommendGoodsModelBuilder.() -> Unit) {
  RecommendGoodsModel_().apply { modelInitializer() }.addTo(this)
}

fun EpoxyController.invoiceHistory(modelInitializer: InvoiceHistoryModelBuilder.() -> Unit) {
  InvoiceHistoryModel_().apply { modelInitializer() }.addTo(this)
}

fun EpoxyController.invoiceJourneyPick(modelInitializer: InvoiceJourneyPickModelBuilder.() -> Unit) {
  InvoiceJourneyPickModel_().apply { modelInitializer() }.addTo(this)
}

/**
 * Here the builder is StationModelCqBuilder and the model is StationModelCq_, which follows that
 * model's own name rather than the ...ModelBuilder form most other functions use.
 */
fun EpoxyController.stationModelCq(modelInitializer: StationModelCqBuilder.() -> Unit) {
  StationModelCq_().apply { modelInitializer() }.addTo(this)
}

fun EpoxyController.ticketOnline(modelInitializer: TicketOnlineModelBuilder.() -> Unit) {
  TicketOnlineModel_().apply { modelInitializer() }.addTo(this)
}

fun EpoxyController.invoiceDetailJourney(modelInitializer: InvoiceDetailJourneyModelBuilder.() -> Unit) {
  InvoiceDetailJourneyModel_().apply { modelInitializer() }.addTo(this)
}

fun EpoxyController.journeyCompletedCq(modelInitializer: JourneyCompletedCqModelBuilder.() -> Unit) {
  JourneyCompletedCqModel_().apply { modelInitializer() }.addTo(this)
}

fun EpoxyController.subwayNewsBigImg(modelInitializer: SubwayNewsBigImgEpoxyModelBuilder.() -> Unit) {
  SubwayNewsBigImgEpoxyModel_().apply { modelInitializer() }.addTo(this)
}

fun EpoxyController.subwayNews(modelInitializer: SubwayNewsEpoxyModelBuilder.() -> Unit) {
  SubwayNewsEpoxyModel_().apply { modelInitializer() }.addTo(this)
}

fun EpoxyController.freeAreaFooter(modelInitializer: FreeAreaFooterModelBuilder.() -> Unit) {
  FreeAreaFooterModel_().apply { modelInitializer() }.addTo(this)
}

/**
 * The function is named mapSearchModel, while the model class is MapSearchModelModel_ and its
 * builder is MapSearchModelModelBuilder. Callers only need the function name.
 */
fun EpoxyController.mapSearchModel(modelInitializer: MapSearchModelModelBuilder.() -> Unit) {
  MapSearchModelModel_().apply { modelInitializer() }.addTo(this)
}
