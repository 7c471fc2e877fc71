package com.garvotia.cura.common.helpers

/**
 * NEWS2 (National Early Warning Score) support. CallBack hands a computed NEWS2 level (1 to 4)
 * to whoever waits for it.
 */
class NEWS2Helper {

    interface CallBack {
        fun onSuccess(newsLevel: Int)
    }
}
