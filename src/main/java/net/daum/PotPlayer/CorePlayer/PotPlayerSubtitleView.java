/*
 * Shows player subtitles either on a dedicated SurfaceView surface or in an ordinary View's
 * onDraw, with the backing view chosen once in the constructor. Subtitles arrive through
 * OnSubtitle as plain text, a bitmap or pre-styled items. SubtitleDraw splits text into styled
 * word items, measures them with Paint, wraps them into lines and places them by alignment and
 * percentage margins. In surface mode each update is drawn at once on the calling thread by
 * locking the holder's canvas. In plain-view mode a runnable is posted to the given handler, which
 * checks the player handle, updates the content, invalidates and toggles visibility. The inner
 * surface view writes the holder and the surface size into outer fields that the drawing code
 * reads.
 */
package net.daum.PotPlayer.CorePlayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

class PotPlayerSubtitleView
{
	/**
	 * Overwritten by the constructor argument; selects immediate surface drawing versus a
	 * handler-posted invalidate.
	 */
	private boolean m_UseSurfaceView = true;
	private View m_SubtitleView;
	/**
	 * Set only by the SubtitleSurfaceView constructor, so in plain-view mode it stays null and the
	 * surface branch of UpdateSubtitle is skipped.
	 */
	private SurfaceHolder m_SurfaceHolder;
	/**
	 * Filled in by surfaceChanged; until then a surface draw lays out against a size of zero.
	 */
	private int m_SurfaceWidth = 0;
	private int m_SurfaceHeight = 0;
	private SubtitleSurfaceView m_SubtitleSurfaceView = null;
	private SubtitleDraw m_SubtitleDraw = new SubtitleDraw();

	/**
	 * One wrapped row: its items, their summed width and the height of its tallest item.
	 */
	private class SubtitleLine
	{
		List<PotPlayerLib.SubtitleStyleItem> SubtitleList = new ArrayList<PotPlayerLib.SubtitleStyleItem>();
		int m_Width = 0;
		int m_Height = 0;
	}

	/**
	 * Holds the current subtitle content and the layout settings. Horizontal alignment 0 is left,
	 * 1 is centre and anything else is right; vertical alignment 0 is top, 1 is middle and
	 * anything else is bottom.
	 */
	private class SubtitleDraw
	{
		private int m_HoriAlignment = 1;
		private int m_LeftMargin = 5;
		private int m_RightMargin = 5;
		private int m_VertAlignment = 2;
		private int m_VertMargin = 5;

		/**
		 * When non-null these items are drawn and the bitmap is ignored.
		 */
		private PotPlayerLib.SubtitleStyleItem [] m_SubtitleItems = null;
		private Bitmap m_SubtitleBitmap = null;
		/**
		 * Used to fetch the default style and compared by SubtitleUpdateRunnable to drop updates
		 * that carry a different player handle.
		 */
		private int m_Player = 0;

		private void SetPotPlayer( int PotPlayuer )
		{
			m_Player = PotPlayuer;
		}

		/**
		 * Greedy wrap against the view's current width. With a width of 1000, margins of 50 each
		 * and a line already 850 wide, a 60-wide item gives 850+60+100=1010, which is at least
		 * 1000, so it starts a new line.
		 */
		private List<SubtitleLine> MakeSubtitleLine( int LeftMargin, int RightMargin )
		{
			int ScreenWidth = m_SubtitleView.getWidth();
			SubtitleLine Line = null;
			List<SubtitleLine> SubtitleLines = new ArrayList<SubtitleLine>();

			for( PotPlayerLib.SubtitleStyleItem ssi : m_SubtitleItems )
			{
				// Newline items end the current line and are not stored; consecutive newlines add
				// no empty line because Line is already null.
				if( ssi.SubtitleStr.compareTo( "\n" ) == 0 )
				{
					if( Line != null )
						SubtitleLines.add( Line );
					Line = null;
				}
				else
				{
					// The m_Width > 0 test lets an item wider than the space sit alone on a line
					// instead of flushing an empty one.
					if( (Line != null) && (Line.m_Width > 0) &&
						((Line.m_Width + ssi.SubtitleWidth + LeftMargin + RightMargin) >= ScreenWidth) )
					{
						SubtitleLines.add( Line );
						Line = null;
					}

					if( Line == null )
						Line = new SubtitleLine();

					Line.m_Width += ssi.SubtitleWidth;

					if( ssi.SubtitleHeight > Line.m_Height )
						Line.m_Height = ssi.SubtitleHeight;

					Line.SubtitleList.add( ssi );
				}
			}

			if( Line != null )
				SubtitleLines.add( Line );

			return( SubtitleLines );
		}

		/**
		 * Gives every non-newline item a fill Paint, plus optional outline and shadow Paints, then
		 * stores its measured width and its height as ascent plus descent. Newline items get zero
		 * size and no Paint.
		 */
		private void CalTextWidth( PotPlayerLib.SubtitleStyleItem [] SubtitleItems )
		{
			for( PotPlayerLib.SubtitleStyleItem ssi : SubtitleItems )
			{
				if( ssi.SubtitleStr.compareTo( "\n" ) != 0 )
				{
					int FontSize = ssi.FontSize;

					ssi.Paint = new Paint();
					ssi.Paint.setAntiAlias( true );
					ssi.Paint.setColor( Color.argb( ssi.ColorAlpha, ssi.ColorRed, ssi.ColorGreen, ssi.ColorBlue ) );
					ssi.Paint.setTextSize( FontSize );
	
					if( (ssi.OutlineSize > 0) && (ssi.OutlineColorAlpha > 0) )
					{
						ssi.Outline = new Paint();
						ssi.Outline.setAntiAlias( true );
						ssi.Outline.setColor( Color.argb( ssi.OutlineColorAlpha, ssi.OutlineColorRed, ssi.OutlineColorGreen, ssi.OutlineColorBlue ) );
						ssi.Outline.setTextSize( FontSize );
						ssi.Outline.setStyle( Paint.Style.FILL_AND_STROKE );
						ssi.Outline.setStrokeWidth( ssi.OutlineSize );
						ssi.Outline.setStrokeCap( Paint.Cap.ROUND );
						ssi.Outline.setStrokeJoin( Paint.Join.ROUND );
					}
	
					if( (ssi.ShadowSize > 0) && (ssi.ShadowColorAlpha > 0) )
					{
						ssi.Shadow = new Paint();
						ssi.Shadow.setAntiAlias( true );
						ssi.Shadow.setColor( Color.argb( ssi.ShadowColorAlpha, ssi.ShadowColorRed, ssi.ShadowColorGreen, ssi.ShadowColorBlue ) );
						ssi.Shadow.setTextSize( FontSize );
					
						// With an outline, the shadow is stroked to the same width so it matches
						// the outlined glyph shape.
						if( ssi.OutlineSize > 0 )
						{
							ssi.Shadow.setStyle( Paint.Style.FILL_AND_STROKE );
							ssi.Shadow.setStrokeWidth( ssi.OutlineSize );
							ssi.Shadow.setStrokeCap( Paint.Cap.ROUND );
							ssi.Shadow.setStrokeJoin( Paint.Join.ROUND );
						}
					}
	
					float Ascent = ssi.Paint.ascent();
					float Descent = ssi.Paint.descent();
					// Paint.ascent() is negative, so the absolute value is taken before adding it
					// to the descent.
					if( Ascent < 0 )
						Ascent = -Ascent;
					if( Descent < 0 )
						Descent = -Descent;
					// Truncated to int; DrawSubtitle advances XPos by this value.
					ssi.SubtitleWidth = (int)(ssi.Paint.measureText( ssi.SubtitleStr, 0, ssi.SubtitleStr.length() ));
					ssi.SubtitleHeight = (int)(Ascent + Descent);
				}
				else
				{
					ssi.SubtitleWidth = 0;
					ssi.SubtitleHeight = 0;
				}
			}
		}

		/**
		 * Styled items take priority; otherwise the bitmap is stretched over the whole area.
		 */
		private void DrawSubtitle( Canvas canvas, int ScreenWidth, int ScreenHeight )
		{
			if( m_SubtitleItems != null )
			{
				int YPos, XPos;
				int LinesHeight = 0;
				// Margins are given in percent of the screen size
				int LeftMargin = m_LeftMargin * ScreenWidth / 100;
				int RightMargin = m_RightMargin * ScreenWidth / 100;
				// For example, a height of 720 at the default 5 gives 36 pixels.
				int VertMargin = m_VertMargin * ScreenHeight / 100;

				List<SubtitleLine> SubtitleLines = MakeSubtitleLine( LeftMargin, RightMargin );

				for( SubtitleLine Line : SubtitleLines )
				{
					LinesHeight += Line.m_Height;
				}

				// For bottom alignment with height 720, margin 36 and 80 pixels of lines, YPos =
				// 720-80-36 = 604.
				if( m_VertAlignment == 0 )
					YPos = VertMargin;
				else
				{
					if( m_VertAlignment == 1 )
						YPos = (ScreenHeight - LinesHeight) / 2;
					else
						YPos = ScreenHeight - LinesHeight - VertMargin;
				}

				for( SubtitleLine Line : SubtitleLines )
				{
					if( m_HoriAlignment == 0 )
						XPos = LeftMargin;
					else
					{
						if( m_HoriAlignment == 1 )
							XPos = LeftMargin + ((ScreenWidth - LeftMargin - RightMargin - Line.m_Width) / 2);
						else
							XPos = ScreenWidth - RightMargin - Line.m_Width;
					}

					// Shares one baseline across mixed font sizes by using the largest ascent in
					// the line; items without a Paint are skipped.
					int Ascent = 0;
					for( PotPlayerLib.SubtitleStyleItem ssi : Line.SubtitleList )
					{
						if( (ssi.Paint != null) && ((int)(-ssi.Paint.ascent()) > Ascent) )
							Ascent = (int)(-ssi.Paint.ascent());
					}
					int Baseline = YPos + Ascent;

					// Shadow, then outline, then fill, so the fill ends up on top.
					for( PotPlayerLib.SubtitleStyleItem ssi : Line.SubtitleList )
					{
						if( ssi.Shadow != null )
							canvas.drawText( ssi.SubtitleStr, XPos + ssi.ShadowSize, Baseline + ssi.ShadowSize, ssi.Shadow );

						if( ssi.Outline != null )
							canvas.drawText( ssi.SubtitleStr, XPos, Baseline, ssi.Outline );

						if( ssi.Paint != null )
							canvas.drawText( ssi.SubtitleStr, XPos, Baseline, ssi.Paint );
						XPos += ssi.SubtitleWidth;
					}
					YPos += Line.m_Height;
				}
			}
			else if( m_SubtitleBitmap != null )
			{
				Rect dst = new Rect();
				dst.left = 0;
				dst.top = 0;
				dst.right = ScreenWidth;
				dst.bottom = ScreenHeight;
				// A null source rectangle scales the whole bitmap into dst.
				canvas.drawBitmap( m_SubtitleBitmap, null, dst, null );
			}
		}

		/**
		 * When all three arguments are null the content is cleared. Otherwise the bitmap is stored
		 * as given and text wins over items.
		 */
		private void UpdateSubtitle( String Str, Bitmap Bmp, PotPlayerLib.SubtitleStyleItem [] Items )
		{
			if( Str != null || Bmp != null || Items != null )
			{
				m_SubtitleBitmap = Bmp;
				if( Str != null )
				{
					List<String> StringList = new ArrayList<String>();
					// "a b\nc" becomes the items "a", " ", "b", "\n", "c". Spaces are kept as
					// their own items so they are measured and give wrapping places to break.
					String [] CrLfStrList = Str.split( "\n" );
					for( String CrLf : CrLfStrList )
					{
						if( StringList.size() > 0 )
							StringList.add( "\n" );
						String [] Words = CrLf.split( " " );
						for( String Word : Words )
						{
							if( (StringList.size() > 0) && (StringList.get( StringList.size() - 1 ).compareTo( "\n" ) != 0) )
								StringList.add( " " );
							StringList.add( Word );
						}
					}

					int Index = 0;
					PotPlayerLib.SubtitleStyleItem [] SubtitleItems = new PotPlayerLib.SubtitleStyleItem [StringList.size()];
					for( String Word : StringList )
					{
						SubtitleItems[Index] = new PotPlayerLib.SubtitleStyleItem();
						// Each word starts from the player's current style, read through
						// PotPlayerLib.
						PotPlayerLib.GetPlayerSubtitleStyleItem( m_Player, SubtitleItems[Index] );
						SubtitleItems[Index].SubtitleStr = Word;
						Index++;
					}
					CalTextWidth( SubtitleItems );
					m_SubtitleItems = SubtitleItems;
				}
				else
				{
					// Caller-supplied items are measured in place, so their Paint and size fields
					// are overwritten.
					if( Items != null )
						CalTextWidth( Items );
					m_SubtitleItems = Items;
				}
			}
			else
			{
				m_SubtitleItems = null;
				m_SubtitleBitmap = null;
			}
		}
	}

	/**
	 * Binds the surface to the player: it attaches on every size change and on SetPotPlayer, and
	 * detaches on destroy, but only while a nonzero handle is set.
	 */
	private class SubtitleSurfaceView extends SurfaceView implements SurfaceHolder.Callback
	{
		private int m_PotPlayer = 0;

		public SubtitleSurfaceView( Context context )
		{
			super( context );

			// Writes the outer class's holder field, which UpdateSubtitle locks for drawing.
			m_SurfaceHolder = getHolder();
			if( m_SurfaceHolder != null )
			{
				// A format with alpha lets the video show through the cleared parts of the
				// surface.
				m_SurfaceHolder.setFormat( PixelFormat.RGBA_8888 );
				m_SurfaceHolder.addCallback( this );
			}
		}

		public void surfaceChanged( SurfaceHolder holder, int format, int width, int height )
		{
			m_SurfaceWidth = width;
			m_SurfaceHeight = height;
			if( m_PotPlayer != 0 )
				PotPlayerLib.AttachSubtitleSurface( m_PotPlayer, holder.getSurface() );
		}

		public void surfaceCreated( SurfaceHolder holder )
		{
		}

		public void surfaceDestroyed( SurfaceHolder holder )
		{
			if( m_PotPlayer != 0 )
				PotPlayerLib.DetachSubtitleSurface( m_PotPlayer );
		}

		protected void onDraw( Canvas canvas )
		{
			if( m_UseSurfaceView == false )
				m_SubtitleDraw.DrawSubtitle( canvas, getWidth(), getHeight() );
		}

		public void SetPotPlayer( int PotPlayer )
		{
			m_PotPlayer = PotPlayer;
			// Attaches at once when a player is given; surfaceChanged attaches again after later
			// size changes.
			if( (m_SurfaceHolder != null) && (PotPlayer != 0) )
				PotPlayerLib.AttachSubtitleSurface( m_PotPlayer, m_SurfaceHolder.getSurface() );
		}
	}

	private class SubtitleNormalView extends View
	{
		protected void onDraw( Canvas canvas )
		{
			if( m_UseSurfaceView == false )
				m_SubtitleDraw.DrawSubtitle( canvas, getWidth(), getHeight() );
		}

		public SubtitleNormalView( Context context )
		{
			super( context );
		}
	}

	/**
	 * Only surface mode creates SubtitleSurfaceView, so m_SubtitleSurfaceView stays null
	 * otherwise.
	 */
	public PotPlayerSubtitleView( Context context, boolean UseSurfaceView )
	{
		if( UseSurfaceView )
		{
			m_SubtitleSurfaceView = new SubtitleSurfaceView( context );
			m_SubtitleView = m_SubtitleSurfaceView;
		}
		else
			m_SubtitleView = new SubtitleNormalView( context );
		m_UseSurfaceView = UseSurfaceView;
	}

	public View GetView()
	{
		return( m_SubtitleView );
	}

	public void SetPotPlayer( int PotPlayer )
	{
		if( m_SubtitleSurfaceView != null )
			m_SubtitleSurfaceView.SetPotPlayer( PotPlayer );
		m_SubtitleDraw.SetPotPlayer( PotPlayer );
	}

	/**
	 * Surface mode draws synchronously: lock the canvas, clear it, draw, then post. The finally
	 * block posts only when the lock returned a canvas.
	 */
	private void UpdateSubtitle( String Str, Bitmap Bmp, PotPlayerLib.SubtitleStyleItem [] Items )
	{
		m_SubtitleDraw.UpdateSubtitle( Str, Bmp, Items );

		if( m_UseSurfaceView )
		{
			if( m_SurfaceHolder != null )
			{
				Canvas canvas = null;

				try
				{
					canvas = m_SurfaceHolder.lockCanvas( null );
					if( canvas != null )
					{
						synchronized( m_SurfaceHolder )
						{
							// Colour 0 with SRC replaces every pixel with transparent, erasing the
							// previous subtitle.
							canvas.drawColor( 0, android.graphics.PorterDuff.Mode.SRC );
							m_SubtitleDraw.DrawSubtitle( canvas, m_SurfaceWidth, m_SurfaceHeight );
						}
					}
				}
				finally
				{
					if( canvas != null )
						m_SurfaceHolder.unlockCanvasAndPost( canvas );
				}
			}
		}
		else
			m_SubtitleView.invalidate();
	}

	/**
	 * Captures one update so it can run later on the handler's thread.
	 */
	private class SubtitleUpdateRunnable implements Runnable
	{
		int m_ParamPlayer;
		String m_Str;
		Bitmap m_Bmp;
		PotPlayerLib.SubtitleStyleItem[] m_Items;

		public SubtitleUpdateRunnable( int Player, String Str, Bitmap Bmp, PotPlayerLib.SubtitleStyleItem[] Items )
		{
			m_ParamPlayer = Player;
			m_Str = Str;
			m_Bmp = Bmp;
			m_Items = Items;
		}

		public void run()
		{
			// Hides the view when the update carries a different player handle or is empty;
			// otherwise it draws and then shows it.
			if( (m_ParamPlayer != m_SubtitleDraw.m_Player) || (m_Str == null && m_Bmp == null && m_Items == null) )
				m_SubtitleView.setVisibility( View.GONE );
			else
			{
				UpdateSubtitle( m_Str, m_Bmp, m_Items );
				m_SubtitleView.setVisibility( View.VISIBLE );
			}
		}
	}

	/**
	 * Surface mode draws on the caller's thread, ignores handler and Player, and leaves visibility
	 * unchanged. View mode posts to the handler because changing a View's visibility must happen
	 * on its UI thread.
	 */
	public void OnSubtitle( final android.os.Handler handler, final int Player, final String Str, final Bitmap Bmp, final PotPlayerLib.SubtitleStyleItem[] Items )
	{
		if( m_UseSurfaceView )
			UpdateSubtitle( Str, Bmp, Items );
		else
			handler.post( new SubtitleUpdateRunnable( Player, Str, Bmp, Items ) );
	}
}
