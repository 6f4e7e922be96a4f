package kr.co.callalin.npaccount.store

/**
 * Adds dispose to the store contract; NPStore reaches its backing store only through this type.
 */
interface NPStoreForAndroid : NPStoreInterface {

    /**
     * Releases the store
     */
    fun dispose()

}
