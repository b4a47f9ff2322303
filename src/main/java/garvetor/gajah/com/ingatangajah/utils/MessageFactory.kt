/*
 * Builds and shows the app's custom dialogs: a confirmation alert, a done alert, three loading
 * dialogs and four game-setting forms. Each one is inflated from a layout into a builder themed
 * with R.style.myDialog. Every method follows the same path: inflate, look up views, fill in
 * texts, wire click listeners that dismiss the dialog and then call the caller's listener, make
 * the window background transparent, and show. The loading methods share one companion-level
 * dialog field, which hideLoading later cancels, so some loading method must run before
 * hideLoading. The setting forms keep the user's choices in local variables captured by listeners
 * and pass them to the listener as strings when the positive button is pressed.
 */
package garvetor.gajah.com.ingatangajah.utils

import android.app.AlertDialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.SwitchCompat
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.Spinner
import android.widget.TextView

import garvetor.gajah.com.ingatangajah.R

/**
 * Used only through its companion object; it declares no instance members.
 */
class MessageFactory {
    companion object {
        /**
         * Holds the most recent loading dialog, set by showLoading, showLoadingSendResult and
         * showLoadingLogin and read by hideLoading. Because it is lateinit, reading it before any
         * of those has run throws UninitializedPropertyAccessException. Each loading call
         * overwrites it, so an earlier loading dialog that is still showing can no longer be
         * reached through hideLoading.
         */
        lateinit var dialog: AlertDialog

        /**
         * Button callbacks for the alerts; each button calls only one of the two methods, so one
         * object can serve as both the positive and the negative listener.
         */
        interface MyDialogActionListener {
            fun onNegativeAnswer()
            fun onPositiveAnswer()
        }

        /**
         * Receives the number-game form's choices, all as strings except the switch, with a
         * highlight value in addition to those of CreateGameDialogActionListener.
         */
        interface CreateGameNumberDialogActionListener{
            fun onSettings(rows : String, columns : String, highlight : String,memorize : String, recall : String, isConcentration : Boolean, gameId : String)
        }

        /**
         * Receives the face, image and word forms' choices; which control feeds rows and which
         * feeds columns differs per form, as noted at each call.
         */
        interface CreateGameDialogActionListener{
            fun onSettings(rows : String, columns : String, memorize : String, recall : String, isConcentration : Boolean, gameId : String)
        }


        /**
         * Shows a two-button alert whose title, description and button labels come from the
         * arguments. It is not cancelable, so neither back press nor an outside touch closes it,
         * and only a button ends it. With a null context the inflater and view stay null, and
         * every lookup and text assignment is skipped through the safe calls.
         */
        fun showConfirmationAlert(context: Context?, title: String, description: String, btnPos: String, positiveListener: MyDialogActionListener, btnNeg: String, negativeListener: MyDialogActionListener) {
            val builder = android.support.v7.app.AlertDialog.Builder(ContextThemeWrapper(context, R.style.myDialog))
            val inflater = context?.let { it.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater }
            val view = inflater?.inflate(R.layout.alert_confirmation, null)
            builder.setView(view)
            val tvTitle = view?.let { it.findViewById<TextView>(R.id.tvTitle) }
            val tvDesc = view?.let { it.findViewById<TextView>(R.id.tvDesc) }
            val btnNegative = view?.let { it.findViewById<AppCompatButton>(R.id.btnNegavite) }
            val btnPositive = view?.let { it.findViewById<AppCompatButton>(R.id.btnPositive) }

            val dialog = builder.create()
            tvTitle?.text = title
            tvDesc?.text = description
            btnNegative?.text = btnNeg
            btnPositive?.text = btnPos
            // Dismisses first and then calls the listener, so a listener that opens another dialog
            // does so after this one is gone.
            btnPositive?.setOnClickListener {
                dialog.dismiss()
                positiveListener.onPositiveAnswer()
            }
            btnNegative?.setOnClickListener {
                dialog.dismiss()
                negativeListener.onNegativeAnswer()
            }

            // Colour int 0 is fully transparent, so only the inflated layout's own background
            // shows around the content.
            dialog.window?.setBackgroundDrawable(ColorDrawable(0))
            dialog.setCancelable(false)
            dialog.show()
        }

        /**
         * Single-button variant of showConfirmationAlert that uses the alert_done layout. Unlike
         * that method, it skips show when context is null, in which case the positive listener can
         * never fire.
         */
        fun showDoneAlert(context: Context?, title: String, description: String, btnPos: String, positiveListener: MyDialogActionListener) {
            val builder = android.support.v7.app.AlertDialog.Builder(ContextThemeWrapper(context, R.style.myDialog))
            val inflater = context?.let { it.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater }
            val view = inflater?.inflate(R.layout.alert_done, null)
            builder.setView(view)
            val tvTitle = view?.let { it.findViewById<TextView>(R.id.tvTitle) }
            val tvDesc = view?.let { it.findViewById<TextView>(R.id.tvDesc) }
            val btnPositive = view?.let { it.findViewById<AppCompatButton>(R.id.btnPositive) }

            val dialog = builder.create()
            tvTitle?.text = title
            tvDesc?.text = description
            btnPositive?.text = btnPos
            btnPositive?.setOnClickListener {
                dialog.dismiss()
                positiveListener.onPositiveAnswer()
            }

            dialog.window?.setBackgroundDrawable(ColorDrawable(0))
            dialog.setCancelable(false)
            // The dialog is still created and configured before this check; only showing it
            // depends on a non-null context.
            if(context!=null) {
                dialog.show()
            }
        }

        /**
         * Shows the alert_loading layout with its texts unchanged and stores the dialog in the
         * shared field so hideLoading can close it. It uses the framework AlertDialog builder
         * because the field is typed android.app.AlertDialog. The dialog is also returned, so a
         * caller can close it directly.
         */
        fun showLoading(context: Context?): AlertDialog {
            val builder = AlertDialog.Builder(ContextThemeWrapper(context, R.style.myDialog))
            val inflater = context?.let { it.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater }
            val view = inflater?.inflate(R.layout.alert_loading, null)
            builder.setView(view)

            // Assigning the field before show means hideLoading always targets this newest loading
            // dialog.
            this.dialog = builder.create()
            dialog.window?.setBackgroundDrawable(ColorDrawable(0))
            dialog.setCancelable(false)
            dialog.show()

            return this.dialog
        }

        /**
         * Same as showLoading, but it replaces the layout's title and description with
         * sending-data messages before the dialog is created.
         */
        fun showLoadingSendResult(context: Context?): AlertDialog {
            val builder = AlertDialog.Builder(ContextThemeWrapper(context, R.style.myDialog))
            val inflater = context?.let { it.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater }
            val view = inflater?.inflate(R.layout.alert_loading, null)
            builder.setView(view)
            val tvTitle = view?.let { it.findViewById<TextView>(R.id.tvTitle) }
            val tvDesc = view?.let { it.findViewById<TextView>(R.id.tvDesc) }

            tvTitle?.text = "Sending Data"
            tvDesc?.text = "This may take a few seconds.\nInternet connection required"

            this.dialog = builder.create()
            dialog.window?.setBackgroundDrawable(ColorDrawable(0))
            dialog.setCancelable(false)
            dialog.show()

            return this.dialog
        }

        /**
         * Same as showLoading, with greeting texts in the title and description.
         */
        fun showLoadingLogin(context: Context?): AlertDialog {
            val builder = AlertDialog.Builder(ContextThemeWrapper(context, R.style.myDialog))
            val inflater = context?.let { it.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater }
            val view = inflater?.inflate(R.layout.alert_loading, null)
            builder.setView(view)
            val tvTitle = view?.let { it.findViewById<TextView>(R.id.tvTitle) }
            val tvDesc = view?.let { it.findViewById<TextView>(R.id.tvDesc) }

            tvTitle?.text = "Hey there!"
            tvDesc?.text = "Welcome to the world of Memory"

            this.dialog = builder.create()
            dialog.window?.setBackgroundDrawable(ColorDrawable(0))
            dialog.setCancelable(false)
            dialog.show()

            return this.dialog
        }

        /**
         * Cancels the stored loading dialog only if it is still showing, so a second call, or a
         * call after the caller closed it, does nothing. Dialogs from the alert and setting
         * methods live in their own local variables and are never reached here.
         */
        fun hideLoading(){
            if (this.dialog.isShowing) {
                this.dialog.cancel()
            }
        }

        /**
         * Face-game form. Rows come from a number picker limited to 1 to 100 and columns from a
         * spinner over R.array.colums. The memorize spinner's position sets memorize time, recall
         * time and game id together. The positive button reports all of these plus the switch
         * state. The close icon cancels without calling the listener, and because this dialog is
         * cancelable, back press also closes it silently.
         */
        fun showGameFaceSettingAlert(context: Context?, title: String?, btnPos: String?, positiveListener: CreateGameDialogActionListener) {
            val rows = context?.resources?.getStringArray(R.array.rows)
            val colums = context?.resources?.getStringArray(R.array.colums)
            val memorize = context?.resources?.getStringArray(R.array.memorize)
            val recall = context?.resources?.getStringArray(R.array.recall)

            val builder = android.support.v7.app.AlertDialog.Builder(ContextThemeWrapper(context, R.style.myDialog))
            val inflater = context?.let { it.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater }
            val view = inflater?.inflate(R.layout.alert_game_face_setting, null)
            builder.setView(view)
            val tvTitle = view?.let { it.findViewById<TextView>(R.id.tvTitle) }
            val tvTimeDetail = view?.let { it.findViewById<TextView>(R.id.tvTimeDetail) }
            val numberRow = view?.let { it.findViewById<NumberPicker>(R.id.numberRow) }
            val spnColumn = view?.let { it.findViewById<Spinner>(R.id.spnColumn) }
            val spnMemorize = view?.let { it.findViewById<Spinner>(R.id.spnMemorize) }
            val spnCall = view?.let { it.findViewById<Spinner>(R.id.spnCall) }
            val btnPositive = view?.let { it.findViewById<Button>(R.id.btnPositive) }
            val ivClose = view?.let { it.findViewById<ImageView>(R.id.ivClose) }
            val switchConcentration = view?.let { it.findViewById<SwitchCompat>(R.id.switchConcentration) }

            // The listener lambdas capture these locals and overwrite them; the positive button
            // reads whatever they hold when it is pressed.
            var isConcerntation = false
            var dialog = builder.create()

            // These defaults match position 0 of the memorize spinner, so pressing the button
            // before any selection event still sends 5, 15 and game id 3.
            var memorizeTime = "5"
            var recallTime = "15"
            var gameId = "3"

            // Records each toggle; the switch's initial checked state is not read, so
            // isConcerntation stays false until the user changes it.
            switchConcentration?.setOnCheckedChangeListener { buttonView, isChecked ->
                isConcerntation = isChecked
            }

            spnColumn?.adapter = ArrayAdapter(context!!, android.R.layout.simple_spinner_dropdown_item, colums)
            spnMemorize?.adapter = ArrayAdapter(context!!, android.R.layout.simple_spinner_dropdown_item, memorize)
            spnCall?.adapter = ArrayAdapter(context!!, android.R.layout.simple_spinner_dropdown_item, recall)

            tvTitle?.text = title ?: "Game Setting"
            btnPositive?.text = btnPos ?: "Start Game"

            // Only the memorize spinner has a selection listener; the column spinner's item is
            // read directly when the button is pressed.
            spnMemorize?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
                override fun onNothingSelected(parent: AdapterView<*>?) {}

                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

                    // Positions 1 and 2 set identical values, and any position above 2 keeps the
                    // previous values. For example, choosing position 1 gives memorizeTime 15,
                    // recallTime 30 and gameId 7.
                    when(position){
                        0 -> {
                            memorizeTime = "5"
                            recallTime = "15"
                            gameId = "3"
                        }
                        1 -> {
                            memorizeTime = "15"
                            recallTime = "30"
                            gameId = "7"
                        }
                        2 -> {
                            memorizeTime = "15"
                            recallTime = "30"
                            gameId = "7"
                        }
                    }

                    // trimMargin strips each line up to and including the leading '|' and drops
                    // the blank last line, so position 1 shows "Memorize Time 15 minutes" above
                    // "Recall Time 30 minutes".
                    tvTimeDetail?.text = """Memorize Time $memorizeTime minutes
                        |Recall Time $recallTime minutes
                    """.trimMargin()
                }

            }


            // Limits the picker to 1 through 100; its value is read only when the positive button
            // is pressed.
            numberRow?.maxValue = 100
            numberRow?.minValue = 1

            // Values pass through toString, so a view missing from the layout sends the text
            // "null" instead of failing.
            btnPositive?.setOnClickListener {
                dialog.dismiss()
                positiveListener.onSettings(numberRow?.value.toString(), spnColumn?.selectedItem.toString()
                        ,  memorizeTime,  recallTime, isConcerntation, gameId)
            }

            // Cancels without calling the listener, so the caller learns nothing when the form is
            // closed this way.
            ivClose?.setOnClickListener {
                dialog.cancel()
            }

            dialog.window?.setBackgroundDrawable(ColorDrawable(0))
            dialog.setCancelable(true)
            dialog.show()
        }

        /**
         * Number-game form with the same flow as showGameFaceSettingAlert. It uses the
         * alert_game_number_setting layout, takes columns from R.array.game_number_colums, and
         * adds a highlight spinner over R.array.game_number_highlight whose selected item is
         * passed as the highlight argument. Game ids here are 1 for memorize position 0 and 5 for
         * positions 1 and 2.
         */
        fun showGameNumberSettingAlert(context: Context?, title: String?, btnPos: String?, positiveListener: CreateGameNumberDialogActionListener) {
            val rows = context?.resources?.getStringArray(R.array.rows)
            val colums = context?.resources?.getStringArray(R.array.game_number_colums)
            val memorize = context?.resources?.getStringArray(R.array.memorize)
            val recall = context?.resources?.getStringArray(R.array.recall)
            val highlight = context?.resources?.getStringArray(R.array.game_number_highlight)

            val builder = android.support.v7.app.AlertDialog.Builder(ContextThemeWrapper(context, R.style.myDialog))
            val inflater = context?.let { it.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater }
            val view = inflater?.inflate(R.layout.alert_game_number_setting, null)
            builder.setView(view)
            val tvTitle = view?.let { it.findViewById<TextView>(R.id.tvTitle) }
            val tvTimeDetail = view?.let { it.findViewById<TextView>(R.id.tvTimeDetail) }
            val numberRow = view?.let { it.findViewById<NumberPicker>(R.id.numberRow) }
            val spnHighlight = view?.let { it.findViewById<Spinner>(R.id.spnHighlight) }
            val spnColumn = view?.let { it.findViewById<Spinner>(R.id.spnColumn) }
            val spnMemorize = view?.let { it.findViewById<Spinner>(R.id.spnMemorize) }
            val spnCall = view?.let { it.findViewById<Spinner>(R.id.spnCall) }
            val btnPositive = view?.let { it.findViewById<Button>(R.id.btnPositive) }
            val ivClose = view?.let { it.findViewById<ImageView>(R.id.ivClose) }
            val switchConcentration = view?.let { it.findViewById<SwitchCompat>(R.id.switchConcentration) }

            var isConcerntation = false
            var dialog = builder.create()

            // These defaults match memorize position 0, giving 5, 15 and game id 1 if no selection
            // event arrives.
            var memorizeTime = "5"
            var recallTime = "15"
            var gameId = "1"

            spnMemorize?.adapter = ArrayAdapter(context!!, android.R.layout.simple_spinner_dropdown_item, memorize)
            spnHighlight?.adapter = ArrayAdapter(context!!, android.R.layout.simple_spinner_dropdown_item, highlight)
            spnCall?.adapter = ArrayAdapter(context!!, android.R.layout.simple_spinner_dropdown_item, recall)
            spnColumn?.adapter = ArrayAdapter(context!!, android.R.layout.simple_spinner_dropdown_item, colums)

            tvTitle?.text = title ?: "Game Setting"
            btnPositive?.text = btnPos ?: "Start Game"

            spnMemorize?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
                override fun onNothingSelected(parent: AdapterView<*>?) {}

                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

                    // Example: position 2 sets memorizeTime 15, recallTime 30 and gameId 5, the
                    // same as position 1.
                    when(position){
                        0 -> {
                            memorizeTime = "5"
                            recallTime = "15"
                            gameId = "1"
                        }
                        1 -> {
                            memorizeTime = "15"
                            recallTime = "30"
                            gameId = "5"
                        }
                        2 -> {
                            memorizeTime = "15"
                            recallTime = "30"
                            gameId = "5"
                        }
                    }

                    tvTimeDetail?.text = """Memorize Time $memorizeTime minutes
                        |Recall Time $recallTime minutes
                    """.trimMargin()
                }

            }

            // Attaching this listener after the spinners changes nothing, because it only writes
            // the captured isConcerntation.
            switchConcentration?.setOnCheckedChangeListener { buttonView, isChecked ->
                isConcerntation = isChecked
            }


            numberRow?.maxValue = 100
            numberRow?.minValue = 1


            btnPositive?.setOnClickListener {
                dialog.dismiss()
                // Argument order is rows from the picker, columns from spnColumn, highlight from
                // spnHighlight, then the two times, the switch state and the game id.
                positiveListener.onSettings(numberRow?.value.toString(), spnColumn?.selectedItem.toString(),
                        spnHighlight?.selectedItem.toString(), memorizeTime,  recallTime, isConcerntation, gameId)
            }

            ivClose?.setOnClickListener {
                dialog.cancel()
            }

            dialog.window?.setBackgroundDrawable(ColorDrawable(0))
            dialog.setCancelable(true)
            dialog.show()
        }

        /**
         * Image-game form. It reuses the face-setting layout but fills the column spinner from
         * R.array.image_colums and the memorize spinner from R.array.memorize_image. Game ids are
         * 4 for memorize position 0 and 8 for positions 1 and 2.
         */
        fun showGameImageSettingAlert(context: Context?, title: String?, btnPos: String?, positiveListener: CreateGameDialogActionListener) {
            val colums = context?.resources?.getStringArray(R.array.image_colums)
            val memorize = context?.resources?.getStringArray(R.array.memorize_image)
            val recall = context?.resources?.getStringArray(R.array.recall)

            val builder = android.support.v7.app.AlertDialog.Builder(ContextThemeWrapper(context, R.style.myDialog))
            val inflater = context?.let { it.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater }
            val view = inflater?.inflate(R.layout.alert_game_face_setting, null)
            builder.setView(view)
            val tvTitle = view?.let { it.findViewById<TextView>(R.id.tvTitle) }
            val tvTimeDetail = view?.let { it.findViewById<TextView>(R.id.tvTimeDetail) }
            val numberRow = view?.let { it.findViewById<NumberPicker>(R.id.numberRow) }
            val spnColumn = view?.let { it.findViewById<Spinner>(R.id.spnColumn) }
            val spnMemorize = view?.let { it.findViewById<Spinner>(R.id.spnMemorize) }
            val spnCall = view?.let { it.findViewById<Spinner>(R.id.spnCall) }
            val btnPositive = view?.let { it.findViewById<Button>(R.id.btnPositive) }
            val ivClose = view?.let { it.findViewById<ImageView>(R.id.ivClose) }
            val dialog = builder.create()

            // These defaults match memorize position 0, so an untouched form sends 5, 15 and game
            // id 4.
            var memorizeTime = "5"
            var recallTime = "15"
            var gameId = "4"

            val switchConcentration = view?.let { it.findViewById<SwitchCompat>(R.id.switchConcentration) }
            var isConcentration = false

            spnColumn?.adapter = ArrayAdapter(context!!, android.R.layout.simple_spinner_dropdown_item, colums)
            spnMemorize?.adapter = ArrayAdapter(context!!, android.R.layout.simple_spinner_dropdown_item, memorize)
            spnCall?.adapter = ArrayAdapter(context!!, android.R.layout.simple_spinner_dropdown_item, recall)

            tvTitle?.text = title ?: "Game Setting"
            btnPositive?.text = btnPos ?: "Start Game"

            spnMemorize?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
                override fun onNothingSelected(parent: AdapterView<*>?) {}

                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

                    // Example: position 1 gives memorizeTime 15, recallTime 30 and gameId 8; a
                    // position above 2 keeps the previous values.
                    when(position){
                        0 -> {
                            memorizeTime = "5"
                            recallTime = "15"
                            gameId = "4"
                        }
                        1 -> {
                            memorizeTime = "15"
                            recallTime = "30"
                            gameId = "8"
                        }
                        2 -> {
                            memorizeTime = "15"
                            recallTime = "30"
                            gameId = "8"
                        }
                    }

                    tvTimeDetail?.text = """Memorize Time $memorizeTime minutes
                        |Recall Time $recallTime minutes
                    """.trimMargin()
                }

            }

            switchConcentration?.setOnCheckedChangeListener { buttonView, isChecked ->
                isConcentration = isChecked
            }


            numberRow?.maxValue = 100
            numberRow?.minValue = 1

            btnPositive?.setOnClickListener {
                dialog.dismiss()
                // The columns argument is the literal "5" whatever the column spinner shows, while
                // rows still come from the 1 to 100 picker.
                positiveListener.onSettings(numberRow?.value.toString(), "5"
                        ,  memorizeTime,  recallTime, isConcentration, gameId)
            }

            ivClose?.setOnClickListener {
                dialog.cancel()
            }

            dialog.window?.setBackgroundDrawable(ColorDrawable(0))
            dialog.setCancelable(true)
            dialog.show()
        }

        /**
         * Word-game form built on the alert_game_word_setting layout. Its spinner is filled from
         * R.array.word_rows and its selected item is sent as the rows argument, while the number
         * picker's value is sent as columns. Game ids are 2 for memorize position 0 and 6 for
         * positions 1 and 2.
         */
        fun showGameWordSettingAlert(context: Context?, title: String?, btnPos: String?, positiveListener: CreateGameDialogActionListener) {
            val rows = context?.resources?.getStringArray(R.array.word_rows)
            val memorize = context?.resources?.getStringArray(R.array.memorize)
            val recall = context?.resources?.getStringArray(R.array.recall)

            val builder = android.support.v7.app.AlertDialog.Builder(ContextThemeWrapper(context, R.style.myDialog))
            val inflater = context?.let { it.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater }
            val view = inflater?.inflate(R.layout.alert_game_word_setting, null)
            builder.setView(view)
            val tvTitle = view?.let { it.findViewById<TextView>(R.id.tvTitle) }
            val tvTimeDetail = view?.let { it.findViewById<TextView>(R.id.tvTimeDetail) }
            val numberRow = view?.let { it.findViewById<NumberPicker>(R.id.numberRow) }
            val spnColumn = view?.let { it.findViewById<Spinner>(R.id.spnColumn) }
            val spnMemorize = view?.let { it.findViewById<Spinner>(R.id.spnMemorize) }
            val spnCall = view?.let { it.findViewById<Spinner>(R.id.spnCall) }
            val btnPositive = view?.let { it.findViewById<Button>(R.id.btnPositive) }
            val ivClose = view?.let { it.findViewById<ImageView>(R.id.ivClose) }
            val switchConcentration = view?.let { it.findViewById<SwitchCompat>(R.id.switchConcentration) }

            var isConcerntation = false
            var dialog = builder.create()

            // These defaults match memorize position 0, so an untouched form sends 5, 15 and game
            // id 2.
            var memorizeTime = "5"
            var recallTime = "15"
            var gameId = "2"

            // Sets the switch to off before the change listener is attached, so this assignment
            // never triggers it, and the switch and the captured flag start out matching.
            switchConcentration?.isChecked = isConcerntation
            switchConcentration?.setOnCheckedChangeListener { buttonView, isChecked ->
                isConcerntation = isChecked
            }

            spnColumn?.adapter = ArrayAdapter(context!!, android.R.layout.simple_spinner_dropdown_item, rows)
            spnMemorize?.adapter = ArrayAdapter(context!!, android.R.layout.simple_spinner_dropdown_item, memorize)
            spnCall?.adapter = ArrayAdapter(context!!, android.R.layout.simple_spinner_dropdown_item, recall)

            tvTitle?.text = title ?: "Game Setting"
            btnPositive?.text = btnPos ?: "Start Game"

            spnMemorize?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
                override fun onNothingSelected(parent: AdapterView<*>?) {}

                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

                    // Example: position 2 gives memorizeTime 15, recallTime 30 and gameId 6.
                    when(position){
                        0 -> {
                            memorizeTime = "5"
                            recallTime = "15"
                            gameId = "2"
                        }
                        1 -> {
                            memorizeTime = "15"
                            recallTime = "30"
                            gameId = "6"
                        }
                        2 -> {
                            memorizeTime = "15"
                            recallTime = "30"
                            gameId = "6"
                        }
                    }

                    tvTimeDetail?.text = """Memorize Time $memorizeTime minutes
                        |Recall Time $recallTime minutes
                    """.trimMargin()
                }

            }


            numberRow?.maxValue = 100
            numberRow?.minValue = 1

            btnPositive?.setOnClickListener {
                dialog.dismiss()
                // The spinner item goes in the rows slot and the picker value in the columns slot,
                // the reverse of the face and number forms. For example, picking 4 on the picker
                // sends "4" as columns.
                positiveListener.onSettings(spnColumn?.selectedItem.toString(), numberRow?.value.toString()
                        ,  memorizeTime,  recallTime, isConcerntation, gameId)
            }

            ivClose?.setOnClickListener {
                dialog.cancel()
            }

            // As in the other setting forms, the dialog is cancelable, so back press or an outside
            // touch closes it without any callback.
            dialog.window?.setBackgroundDrawable(ColorDrawable(0))
            dialog.setCancelable(true)
            dialog.show()
        }
    }
}
