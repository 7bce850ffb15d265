/*
 * Base token: a mutable label and value, plus tag and child lists.
 */
package app.click

open class Token(var label: CharSequence?, var value: CharSequence?) {

    val tags = ArrayList<Any>()

    val children = ArrayList<Any>()

}
