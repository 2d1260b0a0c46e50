package com.android.ugshoujibao;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.android.ugshoujibao.customwidget.StringConverter;
import com.android.ugshoujibao.customwidget.UyghurSyllable;
import com.android.ugshoujibao.global.GlobalVariable;

/* J37: the Uyghur text conversion the custom text views draw with. */
@RunWith(RobolectricTestRunner.class)
public class TextConversionTest {
	@Test
	public void shapesReversesAndSplitsUyghurText() {
		String uyghurche = "\u0626\u06C7\u064A\u063A\u06C7\u0631\u0686\u06D5";
		String shaped = StringConverter.MainAreaToExtendArea(uyghurche);
		assertEquals("\uFE8B\uFBD8\uFEF3\uFED0\uFBD8\uFEAD\uFB7C\uFEEA", shaped);
		assertEquals(uyghurche, StringConverter.ExtendAreaToMainArea(shaped));

		String salam = "\u0633\u0627\u0644\u0627\u0645";
		String ligature = StringConverter.MainAreaToExtendArea(salam);
		assertEquals("\uFEB3\uFE8E\uFEFB\uFEE1", ligature);
		assertEquals(salam, StringConverter.ExtendAreaToMainArea(ligature));

		assertEquals("gk5.3 21cba", GlobalVariable._UTEXT("3.5kg abc12"));
		assertEquals(")a( ]b[ \u00BBc\u00AB", GlobalVariable._UTEXT("(a) [b] \u00ABc\u00BB"));

		assertEquals("\u0626\u06C7\u064A:\u063A\u06C7\u0631:\u0686\u06D5",
				new UyghurSyllable().StringToSyllable(uyghurche));
	}
}
