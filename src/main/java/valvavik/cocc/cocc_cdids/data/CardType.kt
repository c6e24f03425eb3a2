/*
 * Closed set of card kinds; each object carries the fixed string code that identifies its card
 * type.
 */
package valvavik.cocc.cocc_cdids.data

/**
 * 卡片类型
 */
sealed class CardType(val value: String) {
    object Day : CardType("0")
    object Time : CardType("1")
    object Staff : CardType("2")
    object Single : CardType("3")
    object Service : CardType("484")
    object ServiceArea : CardType("485")
    object Practice : CardType("5")
}
