package com.weldenex.mscl.mwt.tablelayout;

/**
 * abstract base class for construction classes
 */
public abstract class ACellConstructor
{
	/**
	 * the cell-type
	 */
	final ABaseCell.ECellType	mf_eType;

	/**
	 * the cell properties
	 */
	final CCellProps			mf_oProps;

	/**
	 * Only stores the type and properties; ABaseCell clones the properties it receives, so changes
	 * made afterwards don't reach the cell.
	 */
	protected ACellConstructor( ABaseCell.ECellType type_, CCellProps properties_ )
	{
		mf_eType = type_;
		mf_oProps = properties_;
	}

	/**
	 * traditional HTML table cell with fixed width
	 */
	public static class CCellFixedWidth extends ACellConstructor
	{
		final int		mf_iWidth;	

		public CCellFixedWidth( CCellProps oProps_, int iWidth_ )
		{
			super( ABaseCell.ECellType.FIXED_WIDTH_CELL, oProps_ );

			this.mf_iWidth = iWidth_;
		}
	}

	/**
	 * traditional auto-width HTML table cell
	 */
	public static class CCellAutoWidth extends ACellConstructor
	{
		public CCellAutoWidth( CCellProps oProps_ )
		{
			super( ABaseCell.ECellType.AUTO_WIDTH_CELL, oProps_ );
		}
	}

	/**
	 * traditional auto-glue HTML table cell
	 */
	public static class CCellAutoGlue extends ACellConstructor
	{
		public CCellAutoGlue( CCellProps oProps_ )
		{
			super( ABaseCell.ECellType.AUTO_GLUE_CELL, oProps_ );
		}
	}

	/**
	 * table cell which will have the same width than the specified table cell
	 */
	public static class CCellBind extends ACellConstructor
	{
		/**
		 * The target must sit in another row; ABaseRow.addCell asserts against binding within the
		 * same row.
		 */
		final CTableLayout.ICell			mf_oBindTargetCell;
		final boolean				mf_bIgnoreComponentsMinimumWidth;

		public CCellBind( CCellProps oProps_, CTableLayout.ICell oBindTargetCell_, boolean bIgnoreComponentsMinimumWidth_ )
		{
			super( ABaseCell.ECellType.BIND_CELL, oProps_ );

			this.mf_oBindTargetCell = oBindTargetCell_;
			this.mf_bIgnoreComponentsMinimumWidth = bIgnoreComponentsMinimumWidth_;
		}
	}

	/**
	 * table cell which will have auto-width and can be used as a bind target
	 */
	public static class CCellAutoBind extends ACellConstructor
	{
		/**
		 * Row pre-layout treats this like a bind cell: only the cells after it in the row are
		 * stretched or shrunk.
		 */
		public CCellAutoBind( CCellProps oProps_ )
		{
			super( ABaseCell.ECellType.AUTO_WIDTH_BIND_TARGET_CELL, oProps_ );
		}
	}
}
