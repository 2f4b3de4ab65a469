/*
 * Collects the text to place, using an input field, a Done button, a Clear button and a list of
 * preset quotes. Done hands non-empty text to callback, hides the soft keyboard and closes the
 * editor through the activity. Empty input on Done shows a warning dialog instead. Long-pressing a
 * quote hides the keyboard and copies the quote into the field for editing; a plain tap does
 * nothing.
 */
package ui

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ItemListener
import app.adapter.QuoteAdapter
import app.dialog.DismissSwitchClickListener
import app.rating.StringCallback
import text.word.swag.maker.R
import text.word.swag.maker.activity.MainActivity

class TextInputPanel(val activity: MainActivity, view: View) : View.OnClickListener, ItemListener {
    /**
     * Nullable, so every use goes through ?. or !!.
     */
    val inputField: EditText?
    private val doneButton: View
    private val clearButton: View
    /**
     * Backing list for QuoteAdapter; positions reported by the adapter index into it.
     */
    private val suggestions = ArrayList<String>()
    private var suggestionAdapter: QuoteAdapter? = null
    /**
     * Receives the entered text on Done; when it is null, Done still hides the keyboard and the
     * editor.
     */
    var callback: StringCallback? = null
    init {
        inputField = view.findViewById(R.id.edtInput)
        doneButton = view.findViewById(R.id.btnDone)
        clearButton = view.findViewById(R.id.btnClearText)
        val suggestionList: RecyclerView = view.findViewById(R.id.rcvSuggestText)
        doneButton.setOnClickListener(this)
        clearButton.setOnClickListener(this)
        // Focus is requested at construction so the field is ready for typing.
        inputField?.requestFocus()
        suggestions.add("STAY HUNGRY STAY FOOLISH")
        suggestions.add("THE WORLD IS NOT WHAT IT SEEMS")
        suggestions.add("THERE'S AN APP FOR THAT")
        suggestions.add("HAPPINESS BLOOMG FROM WITHIN")
        suggestions.add("NEVER STOP DREAMING")
        suggestions.add("YOU ARE MY LIFE")
        suggestions.add("LIFE IS STOREY MAKE YOUR THE BEST SELLER")
        suggestions.add("Good Thing take time")
        suggestions.add("The best revenge is massive success")
        suggestions.add("Forget all the reasons it won't work and believe the one reason that it will")
        suggestions.add("Life is like photography. You need the negatives to develop")
        suggestions.add("Don't worry about failures, worry about the chances you miss when you don't even try")
        suggestions.add("Build your own dreams, or someone else will hire you to build theirs")
        suggestions.add("Rule #1 of life. Do what makes YOU happy")
        suggestions.add("Life has two rules: #1 Never quit #2 Always remember rule # 1")
        suggestions.add("Just know, when you truly want success, you'll never give up on it. No matter how bad the situation may get")
        suggestions.add("Accept responsibility for your life. Know that it is you who will get you where you want to go, no one else")
        suggestions.add("I don't regret the things I've done, I regret the things I didn't do when I had the chance")
        suggestions.add("Challenges are what make life interesting and overcoming them is what makes life meaningful")
        suggestions.add("Its hard to wait around for something you know might never happen; but its harder to give up when you know its everything you want")
        suggestionList.layoutManager = LinearLayoutManager(activity)
        suggestionAdapter = QuoteAdapter(activity, suggestions)
        suggestionAdapter!!.listener = this
        suggestionList.adapter = suggestionAdapter
    }

    override fun onItemLongClick(tag: String, position: Int) {
        // The tag is compared with the adapter's class name so only long-presses from the quote
        // list are handled.
        if (tag == suggestionAdapter?.javaClass?.name) {
            val quote = suggestions[position]
            // the input field is required before the keyboard is hidden
            inputField!!
            (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(activity.currentFocus?.windowToken, 0)
            // The quote replaces whatever was typed rather than appending to it.
            inputField?.setText(quote)
        }
    }

    override fun onItemClick(tag: String, position: Int) {}


    override fun onClick(v: View) {
        when (v.id) {
            // The check compares the field's string form with "", so text made only of spaces
            // still passes.
            R.id.btnDone -> if (inputField?.text.toString() != "") {
                callback?.onResult(inputField?.text.toString())
                // the input field is required before the keyboard is hidden
                inputField!!
                (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(activity.currentFocus?.windowToken, 0)
                activity.hideEditText()
            } else {
                // Empty input is refused with a one-button warning; the callback is not called and
                // the editor stays open.
                val dialogBuilder = AlertDialog.Builder(activity)
                dialogBuilder.setTitle(activity.getString(R.string.warning))
                dialogBuilder.setMessage(activity.getString(R.string.text_empty_mes))
                dialogBuilder.setPositiveButton(activity.getString(android.R.string.ok), DismissSwitchClickListener.DISMISS_ONLY)
                dialogBuilder.show()
            }
            // Clearing needs no confirmation and leaves the suggestion list unchanged.
            R.id.btnClearText -> inputField?.setText("")
        }
    }

}
