/*
 * Shows a dialog where the user picks an auto-snooze duration in hours and minutes, either with
 * two number pickers or with two two-digit text fields, and passes the result to the parent
 * fragment's AddEditTaskViewModel. The dialog style comes from the view model's color theme; after
 * the view is inflated, initUi loads the saved input mode and the stored time into both sets of
 * inputs. Switching modes copies the values from the visible inputs into the hidden ones and saves
 * the new mode. On set, only the visible mode's inputs are read.
 */
package com.lorlatra.tododo.ui.addedittask

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import com.lorlatra.tododo.R
import com.lorlatra.tododo.databinding.FragmentReminderAutoSnoozeDialogBinding

/*
Input modes: 1. Numberpickers 2. Plain text input
 */
class ReminderAutoSnoozeDialogFragment: DialogFragment() {
    /**
     * Scoped to the parent fragment, so this dialog shares the view model instance of the fragment
     * that showed it; requireParentFragment throws if the dialog has no parent fragment.
     */
    private val viewModel: AddEditTaskViewModel by viewModels(
        ownerProducer = {requireParentFragment()}
    )

    /**
     * Decides which layout is visible and which inputs getHourAndMinutes reads.
     */
    private var inputMode = 0   // 0 = numberpickers, 1 = plain text input
    private lateinit var binding: FragmentReminderAutoSnoozeDialogBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Theme values 0 to 17 each pick a style; any other value matches no branch, so setStyle
        // is never called.
        when(viewModel.readColorTheme()){
            0 -> setStyle(STYLE_NO_TITLE, R.style.DialogRepeatFragmentTheme)
            1 -> setStyle(STYLE_NO_TITLE, R.style.DialogRepeatFragmentThemeColor1)
            2 -> setStyle(STYLE_NO_TITLE, R.style.DialogRepeatFragmentThemeColor2)
            3 -> setStyle(STYLE_NO_TITLE, R.style.DialogRepeatFragmentThemeColor3)
            4 -> setStyle(STYLE_NO_TITLE, R.style.DialogRepeatFragmentThemeColor4)
            5 -> setStyle(STYLE_NO_TITLE, R.style.DialogRepeatFragmentThemeColor5)
            6 -> setStyle(STYLE_NO_TITLE, R.style.DialogRepeatFragmentThemeColor6)
            7 -> setStyle(STYLE_NO_TITLE, R.style.DialogRepeatFragmentThemeColor7)
            8 -> setStyle(STYLE_NO_TITLE, R.style.DialogRepeatFragmentThemeColor8)
            9 -> setStyle(STYLE_NO_TITLE, R.style.DialogRepeatFragmentThemeColor9)
            10 -> setStyle(STYLE_NO_TITLE, R.style.DialogRepeatFragmentThemeColor10)
            11 -> setStyle(STYLE_NO_TITLE, R.style.DialogRepeatFragmentThemeColor11)
            12 -> setStyle(STYLE_NO_TITLE, R.style.DialogRepeatFragmentThemeColor12)
            13 -> setStyle(STYLE_NO_TITLE, R.style.DialogRepeatFragmentThemeColor13)
            14 -> setStyle(STYLE_NO_TITLE, R.style.DialogRepeatFragmentThemeColor14)
            15 -> setStyle(STYLE_NO_TITLE, R.style.DialogRepeatFragmentThemeColor15)
            16 -> setStyle(STYLE_NO_TITLE, R.style.DialogRepeatFragmentThemeColor16)
            17 -> setStyle(STYLE_NO_TITLE, R.style.DialogRepeatFragmentThemeColor17)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentReminderAutoSnoozeDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.buCancelAutoSnoozeDialog.setOnClickListener {
            dismiss()
        }

        binding.ivAutoSnoozeChangeInputMode.setOnClickListener {
            changeInputMode()
        }

        // saveSnoozeTime runs before dismiss so the inputs are read while the view still exists.
        binding.buSetAutoSnooze.setOnClickListener {
            // save data and dismiss dialog
            saveSnoozeTime()
            dismiss()
        }

        initUi()
    }

    private fun saveSnoozeTime(){
        val hoursAndMin = getHourAndMinutes()
        viewModel.setAutoSnooze(hour = hoursAndMin.first, minutes = hoursAndMin.second)
    }

    //-----------------------------------------------------------------------------------------------------------INIT UI---------------
    private fun initUi(){
        // set input mode
        inputMode = viewModel.getAutoSnoozeDialogInputMode()

        // set hour and minutes for number pickers and EditTexts
        val hour = viewModel.autoSnoozeHour
        // A stored time of 0h 0m is shown as 0h 10m; any other stored time, such as 0h 5m, is
        // shown unchanged.
        val minute = if(viewModel.autoSnoozeHour == 0 && viewModel.autoSnoozeMinutes == 0) 10 else viewModel.autoSnoozeMinutes
        initNumberPickers(hour, minute)
        initEditTexts(hour, minute)

        // listeners
        setFocusChangeListeners()

        // show the current input mode
        setInputModeIcon()
        setInputModeVisibility()
    }

    private fun initNumberPickers(hour: Int, minute: Int){
        binding.npAutoSnoozeHour.minValue = 0
        // The bounds are set before the values, so the value assignments below are checked against
        // these ranges.
        binding.npAutoSnoozeHour.maxValue = 99
        binding.npAutoSnoozeMinute.minValue = 0
        binding.npAutoSnoozeMinute.maxValue = 59

        binding.npAutoSnoozeHour.value = hour
        binding.npAutoSnoozeMinute.value = minute
    }

    private fun initEditTexts(hour: Int, minute: Int){
        // A number whose text is not two characters long gets a leading zero, e.g. 5 becomes "05",
        // while 12 stays "12".
        binding.etAutoSnoozeHour.setText(if(hour.toString().length != 2) "0$hour" else hour.toString())
        binding.etAutoSnoozeMin.setText(if(minute.toString().length != 2) "0${minute}" else minute.toString())
    }

    private fun setFocusChangeListeners(){
        // The hour field is padded only when it loses focus.
        binding.etAutoSnoozeHour.setOnFocusChangeListener { _, hasFocus ->
            if(!hasFocus) correctInput()
        }
        // This listener runs both when the minute field gains focus and when it loses it, and it
        // checks the hour field as well.
        binding.etAutoSnoozeMin.setOnFocusChangeListener { _, _ ->
            if(binding.etAutoSnoozeHour.text.toString().toInt() > 99) binding.etAutoSnoozeHour.setText(99.toString())
            correctInput()
            // Minutes above 59 are carried into hours; when the hour is already 99, the minutes
            // are capped at 59 instead.
            if(binding.etAutoSnoozeMin.text.toString().toInt() > 59){
                if(binding.etAutoSnoozeHour.text.toString().toInt() == 99) binding.etAutoSnoozeMin.setText(59.toString())
                else {
                    // Example: hour "01" and minutes "75" become hour 1 + 75 / 60 = 2 and minutes
                    // 75 % 60 = 15.
                    binding.etAutoSnoozeHour.setText((binding.etAutoSnoozeHour.text.toString().toInt() + (binding.etAutoSnoozeMin.text.toString().toInt() / 60)).toString())
                    binding.etAutoSnoozeMin.setText((binding.etAutoSnoozeMin.text.toString().toInt() % 60).toString())
                    // Pads the rewritten values again, e.g. "2" becomes "02".
                    correctInput()
                }
            }
        }
    }

    //----------------------------------------------------------------------------------------------------CORRECT INPUT AND INPUT MODE HANDLING------------
    // ensures, the users EditText input is corrected
    private fun correctInput(){
        //correct hour input
        if(binding.etAutoSnoozeHour.text.toString().length != 2){
            // An empty field becomes "00", and a single digit such as "7" becomes "07".
            if(binding.etAutoSnoozeHour.text.toString() == "") binding.etAutoSnoozeHour.setText("00")
            else binding.etAutoSnoozeHour.setText("0${binding.etAutoSnoozeHour.text}")
        }

        //correct minute input
        if(binding.etAutoSnoozeMin.text.toString().length != 2){
            if(binding.etAutoSnoozeMin.text.toString() == "") binding.etAutoSnoozeMin.setText("00")
            else binding.etAutoSnoozeMin.setText("0${binding.etAutoSnoozeMin.text}")
        }
    }

    private fun setInputModeIcon(){
        // Picker mode shows ic_keyboard and text mode shows ic_swipe_vertical.
        if(inputMode == 0) binding.ivAutoSnoozeChangeInputMode.setImageResource(R.drawable.ic_keyboard)
        else binding.ivAutoSnoozeChangeInputMode.setImageResource(R.drawable.ic_swipe_vertical)
    }

    private fun setInputModeVisibility(){
        // For inputMode 0 or 1, exactly one of the two layouts is visible.
        binding.lyAutoSnoozeNumberPicker.visibility =
            if(inputMode == 0) View.VISIBLE
            else View.GONE
        binding.lyAutoSnoozeKeyboardInput.visibility =
            if(inputMode == 1) View.VISIBLE
            else View.GONE
    }

    // change input mode
    private fun changeInputMode(){
        // Toggles between the modes; any value other than 1 switches to 1.
        val newInputMode = if(inputMode == 1) 0 else 1

        // save input mode
        viewModel.saveAutoSnoozeDialogInputMode(newInputMode)

        // transfer data to new input mode
        if(newInputMode == 1){
            // clear focus of number pickers
            binding.npAutoSnoozeHour.clearFocus()
            // Focus is cleared on both pickers before their values are copied into the text
            // fields.
            binding.npAutoSnoozeMinute.clearFocus()

            // transfer data from number pickers into EditTexts
            initEditTexts(
                hour = binding.npAutoSnoozeHour.value,
                minute = binding.npAutoSnoozeMinute.value
            )

        } else {
            // clear focus of EditTexts
            binding.etAutoSnoozeHour.clearFocus()
            // Clearing focus on the minute field fires its listener, which caps the hour and
            // carries extra minutes. For example, 1h 75m becomes 2h 15m before the pickers receive
            // the values.
            binding.etAutoSnoozeMin.clearFocus()

            // transfer data from EditTexts into number pickers
            initNumberPickers(
                hour = binding.etAutoSnoozeHour.text.toString().toInt(),
                minute = binding.etAutoSnoozeMin.text.toString().toInt()
            )
        }

        // inputMode is updated only after the transfer, because the branch above must still know
        // which inputs held the current values.
        inputMode = newInputMode
        setInputModeIcon()
        setInputModeVisibility()
    }

    //-----------------------------------------------------------------------------------------------------------GET DATA UTILITIES----------
    // returns <hour, minutes>, depending on input method
    private fun getHourAndMinutes(): Pair<Int, Int> {
        // Only the inputs of the current mode are read; the hidden ones may hold older values.
        return if(inputMode == 0){
            // get data from numberpickers
            binding.npAutoSnoozeHour.clearFocus()
            binding.npAutoSnoozeMinute.clearFocus()
            Pair(binding.npAutoSnoozeHour.value, binding.npAutoSnoozeMinute.value)
        } else {
            // get data from edittexts
            binding.etAutoSnoozeMin.clearFocus()
            // Clearing focus first on the minute field runs its cap and carry logic; the hour
            // field's listener then pads the hour when it loses focus. Both run before the text is
            // parsed.
            binding.etAutoSnoozeHour.clearFocus()
            Pair(
                binding.etAutoSnoozeHour.text.toString().toInt(),
                binding.etAutoSnoozeMin.text.toString().toInt()
            )
        }
    }
}
