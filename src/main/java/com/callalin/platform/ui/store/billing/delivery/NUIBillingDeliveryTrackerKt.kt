package com.callalin.platform.ui.store.billing.delivery

/**
//
//  NUIBillingDeliveryTracker
//
//  Description:
//   구매 수령 확인 Long-Polling Tracker.
//   * 호출부에서는 NUIBillingDeliveryTracker를 호출하고 값을 받을 때까지
//   *  start(sync)-func-setLoop [(async)call-api, [(sync)handle-result]] ]
*/
