/*
 * Exposes the constant TYPE_TICKET_TIME, compiled into a JVM class named TicketKt.
 */
@file:JvmName("TicketKt")

package valvavik.cocc.cocc_cdids.data

const val TYPE_TICKET_TIME = "1"
