/*
 * Models each stamp request as an immutable data class and wraps it in Sdk or Server, whose type
 * bounds tie SdkApi requests to Sdk and ServerApi requests to Server. Because both hierarchies are
 * sealed, callers can match exhaustively on the wrapper, then on its api.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp

sealed interface NXPStampApi<T: Any> {

	val api: T

	/**
	 * The bound rejects ServerApi values at compile time, so a Finish request can only travel
	 * inside Server.
	 */
	class Sdk<T: SdkApi>(override val api: T): NXPStampApi<T>

	/**
	 * Sealed, so a when over SdkApi without else must be extended whenever a case is added here.
	 */
	sealed interface SdkApi {

		data class Enter(
			val ticket: String,
			val marketType: String,
			val clientId: String,
			val packageName: String
		): SdkApi

		data class PurchaseHistories(val ticket: String, val guid: String): SdkApi
		data class Restore(val ticket: String, val userId: String, val userType: String, val marketType: String): SdkApi

		/**
		 * Unlike SubscriptionIssue, it carries a quantity and two nullable fields, inflowPath and
		 * cartId.
		 */
		data class Issue(
			val ticket: String,
			val clientId: String,
			val packageName: String,
			val userId: String,
			val userType: String,
			val marketType: String,
			val productId: String,
			val issueType: String,
			val gameMeta: String,
			val servicePayload: String,
			val stampPayload: String,
			val inflowPath: String?,
			val quantity: Int,
			val cartId: String?
		): SdkApi

		data class SubscriptionIssue(
			val ticket: String,
			val clientId: String,
			val packageName: String,
			val userId: String,
			val userType: String,
			val marketType: String,
			val productId: String,
			val issueType: String,
			val gameMeta: String,
			val servicePayload: String,
			val stampPayload: String
		): SdkApi

		data class StampStatus(val ticket: String, val stampId: String): SdkApi
		data class Subscriptions(val ticket: String, val userId: String): SdkApi
		data class Purchase(val ticket: String, val stampId: String, val purchaseData: String, val deliveryType: String): SdkApi
		data class SubscriptionLink(val ticket: String, val subscriptionId: String, val purchaseData: String): SdkApi
		data class MarketProducts(val ticket: String, val marketType: String, val clientId: String, val pids: String, val deviceCountry: String, val marketCountry: String): SdkApi
		data class Product(val ticket: String, val marketType: String, val productId: String): SdkApi
		data class CheckCountry(val ticket: String, val clientId: String, val userId: String, val itemCode: String): SdkApi
	}

	class Server<T: ServerApi>(override val api: T): NXPStampApi<T>

	sealed interface ServerApi {

		/**
		 * The only server-side request, pairing the ticket with a stamp token.
		 */
		data class Finish(val ticket: String, val stampToken: String): ServerApi
	}
}
