/*
 * Checks the Uyghur text handling behind the custom text views. This covers StringConverter's
 * mapping between base Arabic letters and presentation forms, the word reversal of
 * GlobalVariable._UTEXT, the ':' syllable split, and KHR_C_Text's cursor editing and cloning. It
 * also checks how CustomMultiLineTextView, DoubleLineTextView and CustomSingleLineTextView break,
 * cut, centre and default their text. The view tests measure, lay out and draw each view on a
 * bitmap canvas of the chosen width. They then read back the text draw calls from ShadowCanvas, or
 * the lines through AppTestSupport.
 */
package com.android.ugshoujibao;

import static com.android.ugshoujibao.AppTestSupport.drawnText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.ugshoujibao.customwidget.CustomMultiLineTextView;
import com.android.ugshoujibao.customwidget.CustomSingleLineTextView;
import com.android.ugshoujibao.customwidget.DoubleLineTextView;
import com.android.ugshoujibao.customwidget.KHR_C_Text;
import com.android.ugshoujibao.customwidget.StringConverter;
import com.android.ugshoujibao.customwidget.UyghurSyllable;
import com.android.ugshoujibao.global.GlobalVariable;

/* J37: the Uyghur text conversion the custom text views draw with, and the views' line layout. */
@RunWith(RobolectricTestRunner.class)
public class TextConversionTest {
	/**
	 * The presentation-form result expected for the test word, eight characters long. The view
	 * tests reuse it as the word they lay out.
	 */
	private static final String UYGHURCHE = "\uFE8B\uFBD8\uFEF3\uFED0\uFBD8\uFEAD\uFB7C\uFEEA";

	@Test
	public void shapesReversesAndSplitsUyghurText() {
		String uyghurche = "\u0626\u06C7\u064A\u063A\u06C7\u0631\u0686\u06D5";
		String shaped = StringConverter.MainAreaToExtendArea(uyghurche);
		assertEquals(UYGHURCHE, shaped);
		// Converting back must give the input exactly, so the mapping loses nothing for this word.
		assertEquals(uyghurche, StringConverter.ExtendAreaToMainArea(shaped));

		String salam = "\u0633\u0627\u0644\u0627\u0645";
		String ligature = StringConverter.MainAreaToExtendArea(salam);
		// Five input characters become four because two of them join into one form, yet the
		// reverse conversion must still restore all five.
		assertEquals("\uFEB3\uFE8E\uFEFB\uFEE1", ligature);
		assertEquals(salam, StringConverter.ExtendAreaToMainArea(ligature));

		// Each space-separated word is reversed in place while the word order is kept: 3.5kg
		// becomes gk5.3, and abc12 becomes 21cba.
		assertEquals("gk5.3 21cba", GlobalVariable._UTEXT("3.5kg abc12"));
		// Brackets and guillemets are not mirrored; they are only reversed along with their word,
		// so (a) comes out as )a(.
		assertEquals(")a( ]b[ \u00BBc\u00AB", GlobalVariable._UTEXT("(a) [b] \u00ABc\u00BB"));

		// StringToSyllable marks syllable breaks with ':'. Here it makes two breaks in the
		// eight-letter word.
		assertEquals("\u0626\u06C7\u064A:\u063A\u06C7\u0631:\u0686\u06D5",
				new UyghurSyllable().StringToSyllable(uyghurche));
	}

	@Test
	public void anAlifTypedAfterALamMidWordJoinsItAndACloneIsEditedApart() {
		KHR_C_Text text = new KHR_C_Text();
		for (char c : "\u0633\u0644\u0645".toCharArray())
			text.setChar(c);
		// The next character is inserted at index 1 rather than appended at the end.
		text.setIndex(1);
		text.setChar('\u0627');
		// The alif joins the lam into one form, so the vector keeps three entries instead of
		// growing to four.
		assertEquals("[\uFEB3, \uFEFC, \uFEE1]", text.getTextVector().toString());

		KHR_C_Text copy = (KHR_C_Text) text.getClone();
		copy.setChar('\u0627');
		// Typing into the clone must leave the original's vector unchanged, and the two vectors
		// must be different objects.
		assertEquals("[\uFEB3, \uFEFC, \uFEE1]", text.getTextVector().toString());
		assertNotSame(text.getTextVector(), copy.getTextVector());
	}

	/* what a view draws at the given width (one pixel a character here) */
	private static ShadowCanvas draw(TextView view, int width) {
		// The height is fixed at 60; only the width affects the line breaks checked below.
		Canvas canvas = new Canvas(Bitmap.createBitmap(width, 60, Bitmap.Config.ARGB_8888));
		view.setLayoutParams(new ViewGroup.LayoutParams(width, 60));
		// The view is measured with an exact width and an unspecified height, then laid out and
		// drawn, so it breaks its text for exactly this width.
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, width, 60);
		view.draw(canvas);
		return shadowOf(canvas);
	}

	/* the lines a view laid its text out in, at the given width */
	private static List<String> lines(TextView view, int width) throws Exception {
		draw(view, width);
		return AppTestSupport.lines(view);
	}

	@Test
	public void viewsKeepEveryLineTheirLayoutOrCallerGives() throws Exception {
		android.content.Context context = RuntimeEnvironment.getApplication();
		// a text that leaves exactly one full line after the first cut
		String twoWords = UYGHURCHE + " " + UYGHURCHE;
		CustomMultiLineTextView multi = new CustomMultiLineTextView(context, null);
		multi.setCenterAlign(true);
		multi.setText(twoWords);
		assertEquals(List.of(UYGHURCHE, UYGHURCHE), lines(multi, 10));
		DoubleLineTextView twoLines = new DoubleLineTextView(context, null);
		twoLines.setText(twoWords);
		assertEquals(List.of(UYGHURCHE, UYGHURCHE), lines(twoLines, 10));

		// Latin without a break is cut where the width ends
		multi = new CustomMultiLineTextView(context, null);
		multi.setText("abcdefghijklmnop");
		// Nine characters fit in 10 pixels. The multi-line view starts with two spaces and seven
		// letters and puts the other nine on line two, while the two-line view fills line one with
		// nine letters.
		assertEquals(List.of("  abcdefg", "hijklmnop"), lines(multi, 10));
		twoLines.setText("abcdefghijklmnop");
		assertEquals(List.of("abcdefghi", "jklmnop"), lines(twoLines, 10));
		CustomSingleLineTextView single = new CustomSingleLineTextView(context, null);
		single.setText("abcdefghijklmnop");
		ShadowCanvas drawn = draw(single, 10);
		String text = "";
		// The single-line view may draw its text in several calls, so all drawn pieces are joined.
		// Only the first nine letters may appear.
		for (int i = 0; i < drawn.getTextHistoryCount(); i++)
			text += drawn.getDrawnTextEvent(i).text;
		assertEquals("abcdefghi", text);

		// centred between the paddings
		single.setCenterAlign(true);
		single.setPadding(10, 0, 0, 0);
		single.setText("abc");
		drawn = draw(single, 40);
		// The padding leaves a span from x 10 to 40, and the draw three events from the end must
		// sit at exactly x 25.
		assertEquals(25f, drawn.getDrawnTextEvent(drawn.getTextHistoryCount() - 3).x, 0);

		// a text from the layout stays, and no text is empty text
		AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(android.R.attr.text, "abc").build();
		assertEquals("abc", drawnText(new CustomSingleLineTextView(context, attrs)));
		assertEquals("abc", drawnText(new DoubleLineTextView(context, attrs)));
		single.setText(null);
		twoLines.setText(null);
		// setText(null) must draw as an empty string in all three views, so their joined drawn
		// text is empty.
		multi = new CustomMultiLineTextView(context, null);
		multi.setText(null);
		assertEquals("", drawnText(single) + drawnText(twoLines) + drawnText(multi));
	}
}
