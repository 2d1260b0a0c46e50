/*
 * Converts text between main-area and extended-area forms and swaps mirrored characters in
 * converted text. Main-to-extended conversion feeds each character through a KHR_C_Text and reads
 * its vector back. The reverse direction maps one character at a time according to its KHR_E_TYPE.
 * ConvertWordWithSplit splits a word into runs of known and unknown characters so that only the
 * known runs are converted. The public static fields android_regex and android_rep let callers
 * replace the built-in patterns, and RepairEx keeps its parsed pairs in a shared static map.
 */
package com.android.ugshoujibao.customwidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 提供主区编码与扩展区编码之间的静态转换方法。
 */
public class StringConverter
{
    
    /**
     * Holds the pairs parsed by the first RepairEx call and is reused after that, so changing
     * android_rep later has no effect.
     */
    private static Map<String, String> _mapRep = null;
    
    /**
     * Optional pattern for RegexReverse; null or empty selects the built-in pattern.
     */
    public static String android_regex = null;
    
    /**
     * Optional pair list for RepairEx in the form a:b|c:d; null or empty selects the built-in
     * list.
     */
    public static String android_rep = null;
    
    /* 检测字符串是否是维语纯文本 */
    public static boolean CheckIsUyghurWord(String text)
    {
        boolean result = false;
        
        // Null and empty text both give false; otherwise the result is true only when every
        // character is UYGHUR or LA, and the first character of any other type returns false at
        // once.
        if (text != null && !text.equals(""))
        {
            KHR_I_Font font = new KHR_C_Font();
            for (int i = 0; i < text.length(); i++)
            {
                KHR_E_TYPE type = font.getElementType(text.charAt(i));
                switch (type)
                {
                    case UYGHUR:
                        continue;
                    case LA:
                        continue;
                    default:
                        return result;
                }
            }
            
            result = true;
        }
        
        return result;
    }
    
    /**
     * 传入主区字符串，转换为扩展区字符串
     */
    public static String MainAreaToExtendArea(String szwMainAreaString)
    {
        String szwRet = "";
        KHR_I_Text txt = null;
        
        // The input must not be null; an empty string skips conversion and returns an empty
        // string.
        if (!szwMainAreaString.equals(""))
        {
            txt = new KHR_C_Text();
            for (int i = 0; i < szwMainAreaString.length(); i++)
            {
                // Characters are fed in order, and the converted text is read back only after the
                // last one.
                txt.setChar(szwMainAreaString.charAt(i));
            }
            
            Vector<Character> vtxt = txt.getTextVector();
            if (vtxt != null && !vtxt.isEmpty())
            {
                for (int i = 0; i < vtxt.size(); i++)
                {
                    szwRet += vtxt.elementAt(i).toString();
                }
            }
        }
        
        // A helper exists, and is destroyed, only for non-empty input.
        if (txt != null) txt.Destroy();
        
        return szwRet;
    }
    
    /**
     * 传入主区编码的字符串数组，逐个转换为扩展区字符串
     */
    public static String[] MainAreaToExtendArea(String[] szwMainAreaString)
    {
        // A null or empty array yields null rather than an empty array; otherwise each element is
        // converted on its own and kept in the same order.
        if (szwMainAreaString == null || szwMainAreaString.length == 0)
        {
            return null;
        }
        
        String[] data = new String[szwMainAreaString.length];
        
        for (int i = 0; i < szwMainAreaString.length; i++)
        {
            data[i] = MainAreaToExtendArea(szwMainAreaString[i]);
        }
        
        return data;
    }
    
    /**
     * 将扩展区的文本转换为主区文本
     */
    public static String ExtendAreaToMainArea(String szwExtendArea)
    {
        String szwRet = "";
        // Null input yields an empty string.
        if (szwExtendArea == null) return szwRet;
        KHR_I_Font font = new KHR_C_Font();
        KHR_E_TYPE type = KHR_E_TYPE.UNKOWN;
        for (int i = 0; i < szwExtendArea.length(); i++)
        {
            char cChr = szwExtendArea.charAt(i);
            type = font.getElementType(cChr);
            switch (type)
            {
                case UYGHUR: // 维吾尔文
                {
                    int nRet = font.getUyghurUtils().ExtendUnicodeToMainUnicode(cChr);
                    // Characters with no main-area mapping come back as INT_ERROR and are dropped
                    // from the result.
                    if (nRet != KHR_C_FontError.INT_ERROR)
                    {
                        szwRet += (char) nRet;
                    }
                    break;
                }
                case LA:// 连字母
                {
                    // The ligature expands into two main-area characters, 0x644 then 0x627, so the
                    // result can be longer than the input.
                    szwRet += (char) 0x644;
                    szwRet += (char) 0x627;
                    break;
                }
                case SPECIALSIGN: // 特殊符号
                {
                    szwRet += cChr;
                    break;
                }
                case NUMBER:// 数字
                {
                    szwRet += cChr;
                    break;
                }
                case ENGLISH:
                {
                    szwRet += cChr;
                    break;
                }
                // Characters of any other type, including UNKOWN, are dropped.
                default:
                {
                    break;
                }
            }
        }
        
        return szwRet;
    }
    
    /**
     * 主区内码字符转换成扩展字符串UNICODE 受特殊字符影响，故采用 字符串分割，再转换合并方法。
     * 
     * @param word 主区字符串
     * @return 扩展区字符串
     */
    public static String ConvertWordWithSplit(String word)
    {
        String szwRet = "";
        ArrayList<Map<String, String>> lst = null;
        // The input must not be null; empty input returns an empty string.
        if (!word.equals(""))
        {
            lst = new ArrayList<Map<String, String>>();
            Map<String, String> map = null;
            KHR_E_TYPE type = KHR_E_TYPE.UNKOWN;
            String normal_schr = "";
            String unnormal_schr = "";
            KHR_I_Font font = new KHR_C_Font();
            for (int i = 0; i < word.length(); i++)
            {
                char chr = word.charAt(i);
                type = font.getElementType(chr);
                // Consecutive characters are grouped into runs: known types go into normal_schr
                // and UNKOWN ones into unnormal_schr, and switching kinds flushes the finished run
                // into lst. For "ab?c" where only "?" is unknown, lst becomes NORMAL "ab",
                // UNNORMAL "?", NORMAL "c".
                if (type != KHR_E_TYPE.UNKOWN)
                {
                    normal_schr += String.valueOf(word.charAt(i));
                    if (!unnormal_schr.equals(""))
                    {
                        map = new HashMap<String, String>();
                        map.put("FLAG", "UNNORMAL");
                        map.put("STRING", unnormal_schr);
                        lst.add(map);
                        unnormal_schr = "";
                    }
                }
                else
                {
                    unnormal_schr += String.valueOf(word.charAt(i));
                    if (!normal_schr.equals(""))
                    {
                        map = new HashMap<String, String>();
                        map.put("FLAG", "NORMAL");
                        map.put("STRING", normal_schr);
                        lst.add(map);
                        normal_schr = "";
                    }
                }
            }
            // At most one of the two buffers is non-empty here, so flushing both keeps the runs in
            // order.
            if (!normal_schr.equals(""))
            {
                map = new HashMap<String, String>();
                map.put("FLAG", "NORMAL");
                map.put("STRING", normal_schr);
                lst.add(map);
            }
            if (!unnormal_schr.equals(""))
            {
                map = new HashMap<String, String>();
                map.put("FLAG", "UNNORMAL");
                map.put("STRING", unnormal_schr);
                lst.add(map);
            }
            if (lst != null)
            {
                // Each normal run is converted as a whole, so conversion never sees the unknown
                // characters, which are copied unchanged between the runs.
                for (Map<String, String> m : lst)
                {
                    if (m.get("FLAG").equals("NORMAL"))
                    {
                        szwRet += StringConverter.MainAreaToExtendArea(m.get("STRING"));
                    }
                    else
                    {
                        if (m.get("FLAG").equals("UNNORMAL"))
                        {
                            szwRet += m.get("STRING");
                        }
                        continue;
                    }
                }
            }
            
        }
        if (lst != null && !lst.isEmpty())
        {
            lst.clear();
        }
        
        return szwRet;
    }
    
    // 将匹配到的数字、字母片段逐个反转
    public static String RegexReverse(String text) throws Exception
    {
        String regex = "";
        if (android_regex != null && android_regex.length() > 0)
        {
            regex = android_regex;
        }
        else
        {
            // The built-in pattern matches letters that may be led by a decimal number, and
            // numbers that may hold a dot, slash or colon between digit groups. It can also match
            // empty text, which reverses to itself and changes nothing.
            regex = "((\\d+(\\.\\d+)?)?[a-z]+(\\/?[a-z]+)?)?(\\d+(\\.?\\/?\\:?\\d+)?)?";
        }
        // Case-insensitive matching also applies to a custom pattern.
        Pattern pat = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher mat = pat.matcher(text);
        StringBuffer szRet = new StringBuffer();
        StringBuilder szSb = new StringBuilder();
        while (mat.find())
        {
            szSb.setLength(0);
            szSb.append(mat.group());
            // Each match is reversed in place, and the text between matches is copied as is, so
            // "12.5kg" becomes "gk5.21".
            mat.appendReplacement(szRet, szSb.reverse().toString());
        }
        mat.appendTail(szRet);
        
        return szRet.toString();
    }
    
    /**
     * 将原括号修改为镜像的括号 (:), | [:], ]:[, «:», »:«
     * 
     * @param text
     * @return
     */
    public static String Repair(String text)
    {
        String szwRet = "";
        for (int i = 0; i < text.length(); i++)
        {
            char cChar = text.charAt(i);
            switch (cChar)
            {
                case '(':
                {
                    cChar = ')';
                    break;
                }
                case ')':
                {
                    cChar = '(';
                    break;
                }
                case '[':
                {
                    cChar = ']';
                    break;
                }
                case ']':
                {
                    cChar = '[';
                    break;
                }
                // The guillemets 0xAB and 0xBB swap with each other just as the brackets do; all
                // other characters pass through unchanged.
                case 0xAB:
                {
                    cChar = 0xBB;
                    break;
                }
                case 0xBB:
                {
                    cChar = 0xAB;
                    break;
                }
                default:
                {
                    break;
                }
            }
            szwRet += cChar;
        }
        
        return szwRet;
    }
    
    /**
     * 扩展修改镜像，自定义匹配规则 android_rep =
     * «:»|»:«|):(|(:)|[:]|]:[
     * 
     * @param text
     * @return
     */
    public static String RepairEx(String text)
    {
        String szwRet = "";
        String rep = "";
        if (android_rep != null && android_rep.length() > 0)
        {
            rep = android_rep;
        }
        else
        {
            rep = "»:«|«:»|):(|(:)|[:]|]:[";
        }
        // The map is built only on the first call. Each entry is split on its colon into a key and
        // a value, so every entry must contain a colon with text after it.
        if (_mapRep == null)
        {
            _mapRep = new HashMap<String, String>();
            String[] arrStr = rep.split("\\|");
            for (String s : arrStr)
            {
                String[] arrElem = s.split(":");
                _mapRep.put(arrElem[0], arrElem[1]);
            }
        }
        
        for (int i = 0; i < text.length(); i++)
        {
            char cChar = text.charAt(i);
            // Keys are compared with single characters, so only one-character keys can match, and
            // only the first character of the value is used; with the default list "(" becomes
            // ")".
            if (_mapRep.containsKey(String.valueOf(cChar)))
            {
                cChar = _mapRep.get(String.valueOf(cChar)).charAt(0);
            }
            szwRet += String.valueOf(cChar);
        }
        
        return szwRet;
    }
}
