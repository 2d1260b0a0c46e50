/*
 * Reshapes the word around the cursor of a shared text after an edit. Update first asks
 * CheckChangeArea for the inclusive span between the nearest spaces around _itxt's index.
 * ExtendAreaCharsConvertToMainAreaChars turns that span back into base letters, and AreaLink
 * reapplies the alone, head, middle and tail forms and the La ligature. replaceChars then writes
 * the result into _itxt's vector, which can shrink the vector and move the index back.
 */
package com.android.ugshoujibao.customwidget;

import java.util.Vector;

//#############################################################################################
//## 转换类
//#############################################################################################
public class KHR_C_Grammer extends KHR_C_OutMessage implements KHR_I_Grammer {

	/**
	 * Supplies the character vector and cursor index that every step reads; only replaceChars
	 * modifies it.
	 */
	private KHR_I_Text                         _itxt = null;
	/**
	 * Classifier for every character test; only the constructor assigns it.
	 */
	private KHR_I_Font                         _font = null;
	
	//内部类
	class LinkArea extends KHR_C_OutMessage{
		/**
		 * Inclusive bounds into _itxt's vector; both stay 0 unless CheckChangeArea sets them.
		 */
		private int  _startIndex;
		private int  _endIndex;
		
		public LinkArea() {
			super();
			setClassName("LinkArea");
			_startIndex = 0;
			_endIndex = 0;
		}
		public void setStartIndex(int index){
			_startIndex = index;
		}
		public int getStartIndex(){
			return _startIndex;
		}
		
		public void setEndIndex(int index){
			_endIndex = index;
		}
		public int getEndIndex(){
			return _endIndex;
		}
		
		public void printArea(){
			setMethodName("printArea");
			outMessage("StartIndex="+getStartIndex()+"  EndIndex="+getEndIndex());
		}
	}
	
	public KHR_C_Grammer(KHR_I_Text itxt) {
		super();
		_itxt = itxt;
		setClassName("KHR_C_UGrammer");
        _font = new KHR_C_Font();		
	}
	
	
	//#############################################################################################
	// 查看当前字符前面的连写区域
	// 空格为切分连写区域的标识
	// 从当前字符索引位置的前一个字符索引位置到空格索引位置这段区域为连写区域
	//#############################################################################################
	private int findFront(){
		// Walks left from the slot before the cursor and returns the index of the nearest space,
		// or 0 when there is none. It returns -1 when the cursor is at 0, because the loop never
		// runs. Example: in "ab c" with index 3 it checks slot 2, finds the space and returns 2.
		int      nRet = -1;
		int      index = _itxt.getIndex()-1;
		char     cChar;
		int      nUnicode;
		
		while(index >= 0){
			cChar = _itxt.getTextVector().elementAt(index);
		    nUnicode = cChar;
		    // 32 is the space; its own index is returned, so the space becomes the first slot of
		    // the area.
		    if(nUnicode == 32){
		    	nRet = index;
		    	break;
		    }
		    nRet = index;
		    index--;
		}
		
		return nRet;
	}
	
	//#############################################################################################
	// 查看当前字符后面的连写区域
	// 空格为切分连写区域的标识
	// 从当前字符索引位置的后一个字符索引位置到空格索引位置这段区域为连写区域
	//#############################################################################################
	private int findBack(){
		// Mirrors findFront to the right: it returns the index of the nearest space, the last
		// index when there is none, or -1 when the cursor is already on the last slot. Example:
		// "ab c" with index 0 returns 2.
		int      nRet = -1;
		int      index = _itxt.getIndex()+1;
		char     cChar;
		int      nUnicode;
		
		while(index < _itxt.getTextVector().size()){
			cChar = _itxt.getTextVector().elementAt(index);
		    nUnicode = cChar;
		    if(nUnicode == 32){
		    	nRet = index;
		    	break;
		    }
		    nRet = index;
		    index++;
		}
		
		return nRet;
	}
	
	//#############################################################################################
	//## 确定当前字符所在的需要重新连写的区域
	//#############################################################################################
	private LinkArea CheckChangeArea(){
		// Returns null for empty text or a negative index, and Update then does nothing. Otherwise
		// the area covers the cursor plus the space-bounded run on each side.
		LinkArea  la = null;
		int    nRet = -1;
		
		if(_itxt.getTextVector().size() <= 0 || _itxt.getIndex() <= -1)
			return la;
		
		la = new LinkArea();
		// Cursor on the last slot: only the left side is searched. Example: "ab c" with index 3
		// gives start 2 (the space) and end 3.
		if(_itxt.getIndex() == _itxt.getTextVector().size()-1)
		{
			if(_itxt.getTextVector().size() == 1)
			{
			   la.setStartIndex(0);
			   la.setEndIndex(0);
			}
			else
			{
			   nRet = findFront();
			   if(nRet != KHR_C_FontError.INT_ERROR)
			   {
				   la.setStartIndex(nRet);
				   la.setEndIndex(_itxt.getIndex());
			   }
			}
		}
		else if(_itxt.getIndex() == 0){
			nRet = findBack();
			if(nRet != KHR_C_FontError.INT_ERROR)
			{
				la.setStartIndex(_itxt.getIndex());
				la.setEndIndex(nRet);
			}
		}
		else
		{
		   nRet = findFront();
		   if(nRet != KHR_C_FontError.INT_ERROR)
		   {
			   la.setStartIndex(nRet);
			   nRet = findBack();
			   if(nRet != KHR_C_FontError.INT_ERROR)
			   {  
				  la.setEndIndex(nRet);
			   }
		   }
		}
		
		return la;
	}
	//#############################################################################################
	//## 将区域内的扩展区域字符转换为基本区域字符（area 为 null 时转换全部文本）
	//#############################################################################################
	private boolean ExtendAreaCharsConvertToMainAreaChars(LinkArea area, Vector<Character> vMainAreaUnicodeText){
	    // After the null check, empties the output, then returns false for null or empty text and
	    // true in every other case, even when characters were dropped. Uyghur letters map back to
	    // their base code point, and an LA slot expands to 0x0644 then 0x0627. Other known
	    // characters are copied and unknown ones are logged and skipped. Example: three slots
	    // holding a ligature, a space and a letter give four characters.
	    boolean ret = false;
	    KHR_E_TYPE etype = KHR_E_TYPE.UNKOWN;
	    
	    if(vMainAreaUnicodeText == null)
	    	return ret;
	    
	    vMainAreaUnicodeText.removeAllElements();
	    
	    if(_itxt.getTextVector() == null || _itxt.getTextVector().isEmpty())
	    	return ret;
	    
	    if(area == null){
	    	for(char cChar : _itxt.getTextVector()){
	    		etype = _font.getElementType(cChar);
	    		switch(etype){
	    		case UYGHUR:
	 		       // A letter with no base form is logged and left out, so the output can be
	 		       // shorter than the area.
	 		       int     nRet = _font.getUyghurUtils().ExtendUnicodeToMainUnicode(cChar);
	 		       if(nRet != KHR_C_FontError.INT_ERROR)
	 			      vMainAreaUnicodeText.add((char)nRet);
	 		       else{
	 		    	   setMethodName("ExtendAreaCharsConvertToMainAreaChars");
			           outMessage("扩展区域转换基本区域出现错误");
	    		   }
	 		      break;
	    		case LA:
	    			// One ligature slot becomes two base letters, so AreaLink can merge them again
	    			// through isLa.
	    			vMainAreaUnicodeText.add('\u0644');
	    			vMainAreaUnicodeText.add('\u0627');
	    			break;
	    		case SPECIALSIGN: 
	                vMainAreaUnicodeText.add(cChar);
	                break;
	    		case NUMBER:
	                vMainAreaUnicodeText.add(cChar);
	                break;
	    		case ENGLISH:
	                vMainAreaUnicodeText.add(cChar);
	                break;
	    		default:
	    			setMethodName("ExtendAreaCharsConvertToMainAreaChars");
	    			outMessage("无法识别的字符");
	    			break;
	    		}
	    	}
	    }
	    else{
		    for(int index=area.getStartIndex(); index<= area.getEndIndex(); index++){
		        etype = _font.getElementType(_itxt.getTextVector().elementAt(index));
		        switch(etype){
		        case UYGHUR:
		             int     nRet = _font.getUyghurUtils().ExtendUnicodeToMainUnicode(_itxt.getTextVector().elementAt(index));
		             if(nRet != KHR_C_FontError.INT_ERROR)
		            	vMainAreaUnicodeText.add((char)nRet);
		             else{
		            	 setMethodName("ExtendAreaCharsConvertToMainAreaChars");
		    			 outMessage("扩展区域转换基本区域出现错误");
		             }
		             break;
		        case LA:
		        	vMainAreaUnicodeText.add('\u0644');
	    			vMainAreaUnicodeText.add('\u0627');
	    			break;
		        case SPECIALSIGN: 
		        	vMainAreaUnicodeText.add(_itxt.getTextVector().elementAt(index));
		        	break;
		        case NUMBER:
		        	vMainAreaUnicodeText.add(_itxt.getTextVector().elementAt(index));
		        	break;
		        case ENGLISH:
		            vMainAreaUnicodeText.add(_itxt.getTextVector().elementAt(index));
		            break;
		        default:
		        	setMethodName("ExtendAreaCharsConvertToMainAreaChars");
	    			outMessage("无法识别的字符");
		        	break;
		        }
		    }
	    }
	    
	    ret = true;
	    return ret;
	}
	
	/**
	 * Appends the alone form of cChar and returns 1, which AreaLink keeps as its joining state. A
	 * null vector, or a letter with no alone form, returns INT_ERROR and appends nothing.
	 */
	private int UyghurLinkAlone(char cChar, Vector<Character> vExtendAreaUnicodeText){
	    int Ret = KHR_C_FontError.INT_ERROR;

	    do{
	    	if(vExtendAreaUnicodeText == null)
	    		break;
	      
	        //前面没有字符 此字符为独立形状
	        int   nUnicode = _font.getUyghurUtils().getAlone(cChar);
	        if(nUnicode != KHR_C_FontError.INT_ERROR){
	           vExtendAreaUnicodeText.add((char)nUnicode);
	           Ret = 1;
	        }

	    }while(false);
	    
	    return Ret;
	}
	
	//#############################################################################################
	//## 前一个字符改为词首形状，当前字符为词尾形状
	//#############################################################################################
	private int UyghurLinkHeadTail(char cChar, Vector<Character> vExtendAreaUnicodeText){
	    // Maps the previous output character back to its base form, turns it into the head form,
	    // and appends the current character in tail form; this returns 2. With no head form it
	    // falls back to UyghurLinkAlone. An empty vector, or a previous character with no base
	    // form, gives INT_ERROR and no change.
	    int   Ret = KHR_C_FontError.INT_ERROR;

	    do{
	    	if(vExtendAreaUnicodeText == null || vExtendAreaUnicodeText.isEmpty())
	    		break;

	        // The last output character is in shaped form, so it is mapped back to base before a
	        // head form is looked up.
	        char  cTmp = vExtendAreaUnicodeText.elementAt(vExtendAreaUnicodeText.size()-1);
	        int   nRet = _font.getUyghurUtils().ExtendUnicodeToMainUnicode(cTmp);
	        if(nRet != KHR_C_FontError.INT_ERROR){
	           // INT_ERROR here means the previous letter has no head form, so cChar is placed
	           // alone and the joining state restarts at 1.
	           nRet = _font.getUyghurUtils().getHead(nRet);
	           if(nRet != KHR_C_FontError.INT_ERROR){
	        	  vExtendAreaUnicodeText.setElementAt((char)nRet, vExtendAreaUnicodeText.size()-1);
	        	  vExtendAreaUnicodeText.addElement((char)_font.getUyghurUtils().getTail(cChar));
	        	  Ret = 2;
	           }
	           else
	               Ret = UyghurLinkAlone(cChar, vExtendAreaUnicodeText);
	        }

	    }while(false);
	    
	    return Ret;
	}
	
	//#############################################################################################
	//## 前一个字符改为词中形状，当前字符为词尾形状
	//#############################################################################################
	private int UyghurLinkMiddleTail(char cChar, Vector<Character> vExtendAreaUnicodeText){
	    // AreaLink calls this only after UyghurLinkHeadTail or UyghurLinkMiddleTail succeeded, so
	    // the vector holds at least two characters. The previous character becomes the middle
	    // form and the current one is appended as tail; this returns 3. If the character before
	    // the previous one fails the HEAD check, it uses UyghurLinkHeadTail instead. With no
	    // middle form it uses UyghurLinkAlone.
	    int     Ret = KHR_C_FontError.INT_ERROR;

	 
	    char  cTmp = vExtendAreaUnicodeText.elementAt(vExtendAreaUnicodeText.size()-1);
	    int   nRet = _font.getUyghurUtils().ExtendUnicodeToMainUnicode(cTmp);
	    if(nRet != KHR_C_FontError.INT_ERROR){
	       nRet = _font.getUyghurUtils().getMiddle(nRet);
	       if(nRet != KHR_C_FontError.INT_ERROR){
	    	   
	           int nRetTmp = nRet;
	    	   // Example: with output [A head, B tail] and C arriving, B's base takes its middle
	    	   // form, A's base is checked, then C's tail is appended and 3 is returned.
	    	   cTmp = vExtendAreaUnicodeText.elementAt(vExtendAreaUnicodeText.size()-2);    //倒数第二个字符
	    	   nRet = _font.getUyghurUtils().ExtendUnicodeToMainUnicode(cTmp);
	    	   if(nRet != KHR_C_FontError.INT_ERROR){
	               if(_font.getUyghurUtils().CheckAlphabet(nRet, KHR_E_UYGHURCHARTYPE.HEAD) || _font.getUyghurUtils().CheckAlphabet(nRet, KHR_E_UYGHURCHARTYPE.HEAD)){
	            	  vExtendAreaUnicodeText.setElementAt((char)nRetTmp, vExtendAreaUnicodeText.size()-1);
	            	  // The previous letter already holds its middle form at this point; if
	            	  // getTail fails, nothing is appended and INT_ERROR is returned.
	            	  nRet = _font.getUyghurUtils().getTail(cChar);
	            	  if(nRet != KHR_C_FontError.INT_ERROR){
	                     vExtendAreaUnicodeText.add((char)nRet);
	                     Ret = 3;
	            	  }
	               }
	               else
	            	  Ret = UyghurLinkHeadTail(cChar, vExtendAreaUnicodeText);
	    	   }
	       }
	       else
	    	  Ret = UyghurLinkAlone(cChar, vExtendAreaUnicodeText);
	    }
	
	    return Ret;
	}
	
	//#############################################################################################
	//## 当前字符为 ا 且前一个字符为 ل 时，合并为 La 连写形状
	//#############################################################################################
	private boolean isLa(char cChar, Vector<Character> vExtendAreaUnicodeText ){
		// Merges only an alef (0x0627) that follows a lam whose last output form is TAIL or ALONE.
		// The lam slot becomes 0xFEFC for tail or 0xFEFB for alone, and true tells AreaLink to
		// skip the alef. Any other case, including an empty vector, changes nothing and returns
		// false.
		int    nUnicode = cChar;

		if(nUnicode == 0x0627 && !vExtendAreaUnicodeText.isEmpty()){
			char cCharTmp = vExtendAreaUnicodeText.elementAt(vExtendAreaUnicodeText.size()-1);
			nUnicode = _font.getUyghurUtils().ExtendUnicodeToMainUnicode(cCharTmp);
			if(nUnicode != KHR_C_FontError.INT_ERROR){
				if(nUnicode == 0x0644){
					if(_font.getUyghurUtils().CheckCurrentAlphabetType(cCharTmp) == KHR_E_UYGHURCHARTYPE.TAIL){
						vExtendAreaUnicodeText.setElementAt((char)0xFEFC, vExtendAreaUnicodeText.size()-1);
						return true;
					}
					else if(_font.getUyghurUtils().CheckCurrentAlphabetType(cCharTmp) == KHR_E_UYGHURCHARTYPE.ALONE){
						vExtendAreaUnicodeText.setElementAt((char)0xFEFB, vExtendAreaUnicodeText.size()-1);
						return true;
					}
				}
			}
		 }

		  return false;
	}
	
	//#############################################################################################
	//## 将基本区域字符按连写规则转换为扩展区域字符
	//#############################################################################################
	private Vector<Character> AreaLink(LinkArea area, Vector<Character> vMainAreaUnicodeText){
        // Builds the shaped output one base character at a time. nCorresDiffer holds the joining
        // state: 0 means no letter to join to, 1 means the last letter was placed alone, and 2 or
        // 3 mean it was a tail after a head or middle letter. Signs, digits, English letters and a
        // La merge reset it to 0. Returns null only for a null area or input.
        Vector<Character>  vtxttmp = null;
        int    nCorresDiffer;
		
		do{
			if(area == null || vMainAreaUnicodeText == null){
				vtxttmp = null;
				break;
			}
			
			vtxttmp = new Vector<Character>();
			nCorresDiffer = 0;
			for(char cChar:vMainAreaUnicodeText){
				
                int nUnicode = cChar;
                
                // The space is in the special-sign table, so every word gap breaks joining.
                if(_font.getSpecialSignUtils().isSpecialSign(nUnicode)){
                    vtxttmp.add(cChar);
                    nCorresDiffer = 0;
                    continue;
                }
                
				if(_font.getNumberUtils().isNumber(nUnicode)){
			       vtxttmp.add(cChar);
			       nCorresDiffer = 0;
			       continue;
			    }

			    if(_font.getEnglishUtils().isEnglish(nUnicode)){
			       vtxttmp.add(cChar);
			       nCorresDiffer = 0;
			       continue;
			    }

			    if(_font.getUyghurUtils().isUyghurChar(nUnicode)){
			    	
			    	//La 连写
			    	if(isLa(cChar, vtxttmp)){
			    		nCorresDiffer = 0;
			            continue;
			    	}
			    	
			    	// Example: joining letters A, B, C move the state 1, 2, 3, giving A alone,
			    	// then A head with B tail, then B middle with C tail. A helper that returns
			    	// INT_ERROR leaves the state unchanged.
			    	if(nCorresDiffer == 0){
			             int  nRet = UyghurLinkAlone(cChar, vtxttmp);
			             if(nRet != KHR_C_FontError.INT_ERROR)
			                nCorresDiffer = nRet;
			    	}
			    	else if(nCorresDiffer == 1){
			             int  nRet = UyghurLinkHeadTail(cChar, vtxttmp);
			             if(nRet != KHR_C_FontError.INT_ERROR)
			                nCorresDiffer = nRet;
			    	}
			    	else if(nCorresDiffer > 1){
			             int  nRet = UyghurLinkMiddleTail(cChar, vtxttmp);
			             if(nRet != KHR_C_FontError.INT_ERROR)
			                nCorresDiffer = nRet;
			    	}
			    }
			    else{
			    	// Unclassified characters are logged and dropped, so the output can be shorter
			    	// than the input.
			    	setMethodName("AreaLink");
	                outMessage("无法识别的字符");
			    }
			}
			
		}while(false);
		
		return vtxttmp;
	}
	
	//#############################################################################################
	//## 用连写结果替换原文本中的区域字符
	//#############################################################################################
	private void replaceChars(LinkArea la,Vector<Character> vExtendAreaUnicodeText){
	    // When the result and area lengths match, each slot takes the result character at the same
	    // offset. An exception from one write is logged and the loop goes on to the next slot.
	    int     len = vExtendAreaUnicodeText.size();
	    int     lalen = la.getEndIndex() - la.getStartIndex() + 1;
	    
	    // Set once one of the listed code points has been read, and cleared when the following
	    // alif is removed.
	    boolean bSwitch = false;
	    int     nIndex = 0;
	    
	    if(len == lalen){
	        for(int i = la.getStartIndex(); i<=la.getEndIndex(); i++){
	        	try{
			        _itxt.getTextVector().setElementAt(vExtendAreaUnicodeText.elementAt(nIndex), i);
			        nIndex++;
	            }
	            catch(Exception e){
	            	setMethodName("replaceChars");
	    			outMessage("替换过程中出现异常");
	            } 
	        }
	        return;
	    }
	    
	    // For unequal lengths, an alif that follows one of the four listed code points is removed
	    // from the text and decIndex is called; the area then ends one slot earlier, and the slot the
	    // next character moved into is filled next. Every other slot takes the next result character.
	    int     end = la.getEndIndex();
	    for(int i = la.getStartIndex(); i<=end; i++){
			 int  nUnicode = _itxt.getTextVector().elementAt(i);
			 if(nUnicode == 0xFEDD || nUnicode == 0xFEDF || nUnicode == 0xFEE0 || nUnicode == 0xFEDE)
		         bSwitch = true;

		     if(bSwitch && nUnicode == 0x0627){
		    	 bSwitch = false;
		    	 _itxt.getTextVector().remove(i);
		    	 _itxt.decIndex();
		    	 i--;
		    	 end--;
		     }
		     else{
		    	 _itxt.getTextVector().setElementAt(vExtendAreaUnicodeText.elementAt(nIndex), i);
		    	 // nIndex stops at the last result index. Example: with a 2-character result and a
		    	 // 4-slot area and no alif removed, the slots get r0, r1, r1, r1.
		    	 if(nIndex < vExtendAreaUnicodeText.size()-1)
		    	 	nIndex++;
		     }
	    }
	    
	    setMethodName("replaceChars");
	    outMessage("长度不一样");
	    
	    return;
	}


	/**
	 * True for any character that getElementType places in a known category, including LA.
	 */
	@Override
	public boolean ValidateChar(char  cChar){
		boolean bRet = false;
		KHR_E_TYPE otype = _font.getElementType(cChar);
		if(otype != KHR_E_TYPE.UNKOWN)
			bRet = true;
		
		return bRet;
	}
	
	
	/**
	 * Runs the steps for the current index. Empty text, a negative index or a failed conversion
	 * leaves _itxt untouched.
	 */
	@Override
	public  void    Update(){
		LinkArea  la = CheckChangeArea();
		Vector<Character>  vMainAreaUnicodeText = new Vector<Character>();
		
		if(la != null){
			if(ExtendAreaCharsConvertToMainAreaChars(la, vMainAreaUnicodeText)){
				//连写算法
				Vector<Character> vRet = AreaLink(la, vMainAreaUnicodeText);
				if(vRet != null)
				  replaceChars(la, vRet);
			}
		}
	}
}
