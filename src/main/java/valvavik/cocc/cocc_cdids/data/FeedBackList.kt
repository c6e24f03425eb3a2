/*
 * Holds one feedback entry: its text and type, whether a phone reply was asked for and to which
 * number, status, reply text, station name and adoption flag.
 */
package valvavik.cocc.cocc_cdids.data

import java.io.Serializable

/**
 * Every field is a var with a default, so an empty instance can be built first and filled in
 * later.
 */
data class FeedBackList(
        var id:Int = 0,              //id
        var content:String = "",     //反馈内容
        var type:String = "",        //内容type
        var isPhoneReply:Boolean = false,   //是否电话回复
        var mobile:String = "",             //电话回复电话号码
        var status:String = "",             //状态
        var replyContent:String = "",       //回复内容
        var stationName:String = "",       //车站名称
        var isAdopt:Boolean = false  //是否采纳该回复

) : Serializable
