/*
 * Integer codes for ad display type (dialog 1, float 2) and showing rule (once 1, every 2).
 */
@file:JvmName("AdMainKt")

package valvavik.cocc.cocc_cdids.data

const val AD_TYPE_DIALOG = 1

const val AD_TYPE_FLOAT = 2

const val AD_RULE_ONCE = 1

const val AD_RULE_EVERY = 2
