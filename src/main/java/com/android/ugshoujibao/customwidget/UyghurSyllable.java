/*
 * Inserts syllable separators into Uyghur words, first in main-area text and then in the
 * extended-area form. Each character is classed as vowel, consonant or unknown by searching two
 * fixed code tables. StringToSyllable places separators based on these classes. StringToSyllableEx
 * converts the word with StringConverter, runs StringToSyllable on the main-area form, and copies
 * each separator into the extended string at a shifted position.
 */
package com.android.ugshoujibao.customwidget;

public class UyghurSyllable
{    
    
    // 音节分割符号
    private final String SPLITSIGN = ":";
    
    /**
     * 主区元音
     */
    private final int[] arr_vowel= new int[] { 1575, 1749, 1608, 1735, 1734, 1736, 1744, 1609 };
    
    /**
     * 主区辅音
     */
    private final int[] arr_consonant = new int[] { 1604, 1578, 1583, 1709, 1606, 1605, 1587, 1586, 1576, 1585, 1603, 1594,
            1711, 1602, 1588, 1662, 1739, 1582, 1610, 1670, 1726, 1580, 1601, 1688 };
    
    private enum ElementType
    {
        VOWEL, // 元音
        CONSONANT, // 辅音
        UNKNOWN // 未知
    }
    
    public UyghurSyllable()
    {
        
    }
    
    public String getSplitSign()
    {
        return SPLITSIGN;
    }
    
    /**
     * 验证类型
     * 
     * @param cChar
     * @return
     */
    private ElementType checkElementType(char cChar)
    {
        // 判断是否是元音
        int nUnicode = (int) cChar;
        // The vowel table is searched first and then the consonant table; a code found in neither
        // is UNKNOWN.
        for (int n : arr_vowel)
        {
            if (nUnicode == n)
            {
                return ElementType.VOWEL;
            }
        }
        // 判断是否是辅音
        for (int n : arr_consonant)
        {
            if (n == nUnicode)
            {
                return ElementType.CONSONANT;
            }
        }
        
        return ElementType.UNKNOWN;
    }
    
    /**
     * 主区单词转音节，返回插入音节分隔符后的主区字符串
     * 
     * @param szwString 主区单词
     * @return 字符串 szwRet
     */
    public String StringToSyllable(String szwString)
    {
        // Null or empty input returns null, not an empty string.
        if (szwString == null || szwString.equals("")) return null;
        
        // 返回音节字符串
        StringBuffer szwBuf = new StringBuffer(szwString);
        // 维文字符
        char cLeftChar, cMiddleChar, cRightChar;
        // 字符类型
        ElementType type_next, type_cur, type_before;
        // 初始化字符数组
        char[] carrChars = szwString.toCharArray();
        // Only interior positions are checked, so words shorter than three characters come back
        // unchanged. Walking from right to left keeps every lower index valid in szwBuf after an
        // insertion at i.
        for (int i = carrChars.length - 2; i >= 1; i--)
        {
            cLeftChar = carrChars[i + 1];
            cMiddleChar = carrChars[i]; // 中间字母
            cRightChar = carrChars[i - 1];
            
            // 得到左、中、右字母 的 Element 类型
            type_next = checkElementType(cLeftChar);
            type_cur = checkElementType(cMiddleChar);
            type_before = checkElementType(cRightChar);
            
            // 根据条件规则添加音节分隔符
            if (type_next == ElementType.VOWEL)
            {
                if (type_cur == ElementType.CONSONANT)
                {
                    if ((type_before == ElementType.CONSONANT) || (type_before == ElementType.VOWEL))
                    {
                        // A separator goes before position i when i is a consonant, i+1 is a vowel
                        // and i-1 is known; for vowel, consonant, vowel only i=1 is checked, which
                        // gives "V:CV".
                        szwBuf.insert(i, SPLITSIGN);
                    }
                }
            }
            
        }
        
        return szwBuf.toString();
    }
    
    /**
     * 传入主区单词，返回带音节分隔符的扩展区字符串，自动处理LA连字母。
     * 
     * @param szwString 主区单词
     * @return szwRet
     */
    public String StringToSyllableEx(String szwString)
    {
        if (szwString == null || szwString.equals("")) 
        	return null;
        
        /* 将单词转换成扩展区单词 */
        String eword = StringConverter.MainAreaToExtendArea(szwString);
        
        StringBuffer bufWord = new StringBuffer(eword);
        
        boolean isHaveLa = false;
        
        int saveIndex = 0;
        
        int laCount = 0;
        
        // Separators are added only for words made entirely of UYGHUR and LA characters; any other
        // word returns the plain extended string.
        if (StringConverter.CheckIsUyghurWord(szwString))
        {
            
            String sword = StringToSyllable(szwString);
            if (sword != null && !sword.equals("") && sword.contains(getSplitSign()))
            {
                // 音节分割符位置
                int splitIndex = sword.indexOf(getSplitSign().charAt(0));
                
                while (splitIndex != -1)
                {
                    // 统计当前音节中合并为LA连字母的字符数
                    for (int i = splitIndex; i >= saveIndex;)
                    {
                        // Scanning back from the separator, an alef sets isHaveLa and the next
                        // character decides the outcome. A lam there counts one pair and ends the
                        // scan; anything else resets the flag, so at most one pair is counted per
                        // syllable.
                        if (!isHaveLa)
                        {
                            if (sword.charAt(i) == 0x627)// 有可能是LA
                            {
                                isHaveLa = true;
                            }
                            else
                            {
                                isHaveLa = false;
                            }
                            i--;
                            continue;
                        }
                        else
                        {
                            isHaveLa = false;
                            // ا 前面是 ل 时构成LA连字母
                            if (sword.charAt(i) == 0x644)
                            {
                                laCount++;
                            }
                            else
                            {
                                i--;
                                continue;
                            }
                        }
                        
                        break;
                    }
                    
                    // Indexes in sword and in bufWord both include the earlier separators. The
                    // subtraction treats every counted lam–alef pair so far as one character,
                    // which is why laCount is never reset.
                    bufWord.insert(splitIndex - laCount, getSplitSign());
                    saveIndex = splitIndex;
                    
                    // The search for the next separator continues only while at least two
                    // characters remain after the current one.
                    if (splitIndex + 1 < sword.length() - 1)
                    {
                        splitIndex = sword.indexOf(SPLITSIGN, splitIndex + 1);
                    }
                    else
                    {
                        splitIndex = -1;
                    }
                    
                }
            }
        }
        
        return bufWord.toString();
    }
    
}
