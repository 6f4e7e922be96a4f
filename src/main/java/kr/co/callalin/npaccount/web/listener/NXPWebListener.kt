package kr.co.callalin.npaccount.web.listener

/**
 * The listener native callers hand to NXPWeb; it receives the same NXPToyWebResult as GSWebListener.
 */
interface NXPWebListener : GSWebListener
