/*
 * A round, fixed-size toggle view used as one answer choice. A tap toggles the checked state
 * through CompoundButton and then reports the new state to a single listener, which
 * OptionContainer implements. setStatus swaps the background selector and the text colour list
 * according to a mode code. setCheckedStatus maps a two-bit value onto the checked and selected
 * states so those selectors can draw results. When readOnly is set, touches are refused, so state
 * then changes only through code.
 */
package com.belrefen.tiku.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;

import com.belrefen.tiku.R;

/**
 * 选项所使用的类
 * 无论单选和多选，使用两个selector来配置，一个用于多选，另一个用于单选，通过setStatus()方法设置
 * 
 * {@link OptionContainer}
 * 
 */
public class OptionButton extends CompoundButton implements View.OnClickListener {

	/**
	 * Called after each click with the state as it is after toggling, because CompoundButton
	 * toggles before it runs the click listener.
	 */
	interface OnOptionStatusChangedListener {
		/**
		 * 选项状态发生变化时，调用的方法
		 * 
		 * @param btn
		 *            发生变化的选项
		 * @param status
		 *            选项当前的状态
		 */
		void onStatusChanged( OptionButton btn , boolean status );
	}

	/**
	 * Text that blinkTask puts back on every other tick.
	 */
	private String blinkText;

	/**
	 * 文字
	 */
	private CharSequence option;

	/**
	 * 是否为只读
	 */
	private boolean readOnly;

	/**
	 * 选项改变的监听接口
	 */
	private OnOptionStatusChangedListener listener;

	/**
	 * 消息处理器
	 */
	private Handler handler = new Handler();

	/**
	 * 闪烁文字的任务
	 */
	private Runnable blinkTask = new Runnable() {

		@Override
		public void run() {
				// Alternates the text between blinkText and empty. Non-empty text becomes "", and
				// empty text becomes blinkText.
				setText( TextUtils.isEmpty( getText() ) ? blinkText
						: "" );
			// Reschedules itself on the same handler, so the task repeats every second until it is
			// removed from that handler.
			handler.postDelayed( blinkTask , 1000 );
		}
	};

	public OptionButton( Context context ) {
		super( context );
		init( context );
	}

	public OptionButton( Context context , AttributeSet attrs ) {
		super( context , attrs );
		init( context );
	}

	public OptionButton( Context context , AttributeSet attrs , int defStyle ) {
		super( context , attrs , defStyle );
		init( context );
	}

	/**
	 * Removes the default check drawable and background so that only the selector set later draws
	 * the state. It registers itself for clicks so that onClick can forward changes.
	 */
	private void init( Context context ) {
		setButtonDrawable( null );
		setBackgroundColor( Color.TRANSPARENT );
		setGravity( Gravity.CENTER );
		setClickable( true );
		setOnClickListener( this );
	}

	public CharSequence getOption() {
		return option;
	}

	@Override
	public void onClick( View v ) {
		// isChecked already holds the toggled value here.
		if ( listener != null )
			listener.onStatusChanged( this , isChecked() );
	}

	@Override
	protected void onMeasure( int wSpec , int hSpec ) {
		// Ignores the parent's specs and is always a square of tk_option_btn_size, so the
		// WRAP_CONTENT params in OptionContainer get exactly this size and its row math holds.
		int len = getResources().getDimensionPixelSize( R.dimen.tk_option_btn_size );
		setMeasuredDimension( len , len );
	}

	@Override
	@SuppressLint( "ClickableViewAccessibility" )
	public boolean onTouchEvent( MotionEvent event ) {
		// Returning false leaves the down event unconsumed, so no click, toggle or listener call
		// happens. setChecked from code still works.
		if ( readOnly )
			return false;
		return super.onTouchEvent( event );
	}

	/**
	 * 根据状态值的各个位设置选项的选中（第2位）与选定（第1位）状态
	 * 
	 * @param status
	 *            选中状态
	 */
	public void setCheckedStatus( int status ) {
		// Bit 2 sets checked and bit 1 sets selected. For example, 3 gives both, 2 gives checked
		// only, 1 gives selected only and 0 gives neither. Higher bits are ignored.
		setChecked( ( status & 2 ) > 0 );
		setSelected( ( status & 1 ) > 0 );
	}

	/**
	 * 设置选项发生变化时的监听类的代理
	 * 
	 * @param listener
	 *            监听类的代理
	 */
	public void setOnOptionStatusChangedListener( OnOptionStatusChangedListener listener ) {
		this.listener = listener;
	}

	/**
	 * 设置选项的选择字符
	 * 
	 * @param option
	 *            选择字母，如：A，B，C......
	 */
	public void setOption( CharSequence option ) {
		this.option = option;
	}

	/**
	 * 设置是否为只读
	 * 
	 * @param readOnly
	 *            只读值
	 */
	public void setReadOnly( boolean readOnly ) {
		this.readOnly = readOnly;
	}

	/**
	 * 设置为某一种状态：单选未答题，多选未答题，单选提交答案，多选提交答案，已做
	 * 
	 * @param status
	 *            所对应的状态
	 */
	public void setStatus( int status ) {
		// These defaults apply to any code other than 0, 1, 2, 4 and 8. For example, 3 or 6 falls
		// through to the show-answer look.
		int bg = R.drawable.tk_sel_option_show_answer;
		int btnColor = R.drawable.tk_color_option_show_answer;
		switch ( status ) {
			case 0:
				// 答题单选
				bg = R.drawable.tk_sel_option_do_question_single;
				btnColor = R.drawable.tk_color_option_do_question;
				break;
			case 1:
				// 答题多选
				bg = R.drawable.tk_sel_option_do_question_mutil;
				btnColor = R.drawable.tk_color_option_do_question;
				break;
			case 2:
				bg = R.drawable.tk_sel_option_show_answer_single;
				btnColor = R.drawable.tk_color_option_show_answer;
				break;
			case 4:
				bg = R.drawable.tk_sel_option_show_answer_mutil;
				btnColor = R.drawable.tk_color_option_show_answer;
				break;
			case 8:
				bg = R.drawable.tk_sel_option_show_done;
				btnColor = R.drawable.tk_color_option_show_done;
				break;
		}
		setBackgroundResource( bg );
		// The text colour follows the checked and selected states through this colour list.
		setTextColor( getResources().getColorStateList( btnColor ) );
	}
}
