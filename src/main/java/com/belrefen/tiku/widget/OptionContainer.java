/*
 * Places OptionButton children at absolute margins in a RelativeLayout, on a four-column grid that
 * spans the screen width minus padding, and gathers their states. Each child reports its clicks
 * here. In single-selection mode the container unchecks the other children, then passes the
 * comma-joined values of the checked options to its own listener. setUserOptionStatus and
 * setResultOptionStatus push arrays back into the children by index. Both need the array length to
 * equal the child count, and every child must be an OptionButton because of the casts.
 */
package com.belrefen.tiku.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.belrefen.common.util.AppUtils;
import com.belrefen.tiku.R;

/**
 * 选项按钮容器
 * 
 */
public class OptionContainer extends RelativeLayout implements OptionButton.OnOptionStatusChangedListener {

	// ABCD选项显示
	private static String optionTexts[];

	// ABCD选项值
	private static String optionValues[];

	/**
	 * 屏幕可用宽度
	 */
	private int availableWidth;

	/**
	 * 选项按钮直径
	 */
	private int buttonSize;

	/**
	 * 上下行间隔
	 */
	private int rowSpacing = 24;

	/**
	 * 是否单选
	 */
	private boolean singleSelection;

	/**
	 * 选项状态切换监听
	 */
	private OnOptionChangedListener listener;

	public OptionContainer( Context cx ) {
		super( cx );
		init( cx );
	}

	public OptionContainer( Context cx , AttributeSet attrs ) {
		super( cx , attrs );
		init( cx );
	}

	public OptionContainer( Context cx , AttributeSet attrs , int defStyle ) {
		super( cx , attrs , defStyle );
		init( cx );
	}

	private void init( Context cx ) {
		Resources r = getResources();
		// The screen width minus the container padding on both sides. For example, a 1080 px
		// screen with 30 px padding gives 1020, so each column is 255.
		availableWidth = AppUtils.getScreenSize( getContext() ).x
				- r.getDimensionPixelSize( R.dimen.tk_option_container_padding ) * 2;
		buttonSize = r.getDimensionPixelSize( R.dimen.tk_option_btn_size );
		optionTexts = r.getStringArray( R.array.tk_judge_option_text );
		optionValues = r.getStringArray( R.array.tk_judge_option_value );
	}

	/**
	 * 添加判断题的两个选项：对、错
	 */
	public void addJudgeOptions() {

		// 选项所使用的布局参数
		RelativeLayout.LayoutParams p;
		// 一个选项一列的宽度，此处按四份计算
		int columnWidth = availableWidth / 4;

		OptionButton btn;

		// 单行只产生两个选项：对错
		int maxColum = 2;

		// Places two buttons in row 0 at columns 0 and 1. The label comes from optionTexts and the
		// reported value from optionValues, so both arrays need at least two entries.
		for ( int k2 = 0 ; k2 < maxColum ; k2++ ) {
			btn = new OptionButton( getContext() );
			btn.setOnOptionStatusChangedListener( this );
			btn.setText( optionTexts[k2] );
			btn.setOption( optionValues[k2] );
			btn.setBackgroundResource( R.drawable.tk_sel_option_do_question_mutil );

			p = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT , LayoutParams.WRAP_CONTENT );
			p.leftMargin = k2 * columnWidth;
			// addViewInLayout inserts the child at index k2 without requesting a new layout pass.
			addViewInLayout( btn , k2 , p );
		}
	}

	/**
	 * 按每行最多四个选项添加选项，选项用字母A-Z表示
	 * 
	 * @param optionCount
	 *            要容纳选项的数目
	 */
	public void addOptions( int optionCount ) {
		// A count of zero or less adds nothing.
		if ( optionCount <= 0 )
			return;

		CharSequence option;

		// 选项所使用的布局参数
		RelativeLayout.LayoutParams p;

		// 一个选项一列的宽度，每行四列，所以此处为四份
		int columnWidth = availableWidth / 4;

		OptionButton btn;

		// 需要的行数
		int rowCount = (int) ( Math.ceil( optionCount * 1.0 / 4.0 ) );

		for ( int k1 = 0 ; k1 < rowCount ; k1++ ) {
			for ( int k2 = 0 ; k2 < 4 ; k2++ ) {
				int optionIndex = k1 * 4 + k2;
				if ( optionIndex >= optionCount )
					break;

				btn = new OptionButton( getContext() );
				btn.setOnOptionStatusChangedListener( this );
				// The letter is chosen by position, so optionCount must not exceed 26.
				option = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt( optionIndex ) + "";
				btn.setText( option );
				btn.setOption( option );
				btn.setBackgroundResource( R.drawable.tk_sel_option_do_question_mutil );
				p = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT , LayoutParams.WRAP_CONTENT );
				p.leftMargin = k2 * columnWidth;
				// For example, index 5 gives k1 = 1 and k2 = 1, so leftMargin is one columnWidth
				// and topMargin is buttonSize + 24.
				p.topMargin = k1 * ( buttonSize + rowSpacing );
				// The child index equals the option index, so the state arrays and getOption
				// follow letter order.
				addViewInLayout( btn , optionIndex , p );

			}
		}
	}

	@Override
	public void onStatusChanged( OptionButton t , boolean status ) {
		// Only a check clears the others. Unchecking in single mode can leave nothing checked. The
		// listener is called on every click in both modes.
		if ( singleSelection ) {
			if ( status ) {
				for ( int k = 0 , len = getChildCount() ; k < len ; k++ ) {
					OptionButton btn = (OptionButton) getChildAt( k );
					if ( t != btn )
						btn.setChecked( false );
				}
			}
		}

		if ( listener != null )
			listener.onOptionChanged( this , getOption() );
	}

	@Override
	public boolean dispatchTouchEvent( MotionEvent ev ) {
		// While disabled, every touch is consumed here and never reaches the children, so no
		// button can toggle.
		if ( !isEnabled() )
			return true;
		return super.dispatchTouchEvent( ev );
	}

	/**
	 * 按选项顺序返回选中的答案，每个选择中间使用逗号分开
	 * 
	 * @return 拼成的字符串
	 */
	public String getOption() {
		// Values are joined in child order. For example, A and C checked gives "A,C", and nothing
		// checked gives "".
		StringBuffer b = new StringBuffer();
		for ( int k = 0 , len = getChildCount() ; k < len ; k++ ) {
			OptionButton btn = (OptionButton) getChildAt( k );
			if ( btn.isChecked() ) {
				b.append( btn.getOption() + "," );
			}
		}
		String option = b.toString();
		if ( option.endsWith( "," ) )
			option = option.substring( 0 , option.length() - 1 );
		return option;
	}

	/**
	 * 设置选项改变的监听器
	 * 
	 * @param listener
	 *            监听器代理
	 */
	public void setOnCheckedChangedListener( OnOptionChangedListener listener ) {
		this.listener = listener;
	}

	/**
	 * 设置显示答案结果时的选项状态
	 * 
	 * @param status
	 *            状态值
	 */
	public void setResultOptionStatus( int[] status ) {
		// 所有的选项个数
		int optionCount = getChildCount();
		// A null array, no children or a length mismatch leaves every child unchanged.
		if ( status == null || optionCount <= 0 )
			return;

		if ( optionCount != status.length )
			return;

		for ( int k = 0 ; k < optionCount ; k++ ) {
			OptionButton btn = (OptionButton) getChildAt( k );
			// 所有选项为显示答案状态
			btn.setStatus( singleSelection ? 2
					: 4 );
			btn.setCheckedStatus( status[k] );
		}
	}

	/**
	 * 设置单选模式，否则默认为多选模式
	 * 
	 * @param singleSelection
	 *            单选模式标识
	 */
	public void setSingleSelection( boolean singleSelection ) {
		this.singleSelection = singleSelection;
	}

	/**
	 * 考生还没有提交答案时，设置选项的状态
	 * 
	 * @param option
	 *            选择数组
	 */
	public void setUserOptionStatus( boolean[] option ) {
		// 所有的选项个数
		int optionCount = getChildCount();
		if ( option == null || optionCount <= 0 )
			return;

		if ( optionCount != option.length )
			return;

		for ( int k = 0 ; k < optionCount ; k++ ) {
			OptionButton btn = (OptionButton) getChildAt( k );
			if ( singleSelection ) {
				// Codes 0 and 1 are the answering selectors. The checked state then comes straight
				// from the array.
				btn.setStatus( 0 );
			} else {
				btn.setStatus( 1 );
			}
			btn.setChecked( option[k] );
		}
	}

	public interface OnOptionChangedListener {
		/**
		 * 选项改变时触发的动作
		 * 
		 * @param container
		 *            当前发生改变的容器
		 * @param selections
		 *            选项
		 */
		void onOptionChanged( OptionContainer container , String selections );
	}
}
