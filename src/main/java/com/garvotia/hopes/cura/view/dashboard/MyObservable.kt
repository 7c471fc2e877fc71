/*
 * Marks itself changed and pushes each given string to its registered observers.
 */
package com.garvotia.hopes.cura.view.dashboard

import java.util.Observable

class MyObservable : Observable() {
    fun setItem(item: String) {
        setChanged()
        notifyObservers(item)
    }
}
