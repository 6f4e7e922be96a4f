/*
 * An empty class whose empty companion object can hold companion extension functions.
 */
package kr.co.callalin.npaccount.web

class GSWeb {

    companion object

}
