/*
 * Applies a Vigenère shift to letters only. Each letter is shifted by the next key letter,
 * counting A as 0 and Z as 25, and keeps its case. Other characters are copied unchanged and use
 * up no key letter, and decode reverses encode under the same key.
 */
package br.inf.size.library;

public class Vigenere {
	public static String encode(String text, String key) {
		char[] string = text.toCharArray();
	    char[] charKey = key.toCharArray();
	    String res = "";
	    int j = 0, k = 0, x = 0;      
	    for (int i = 0; i < string.length; i++) {
	        char c = string[i];
	        if(!Character.isLetter(c)) {
	        	res += c;
	        	continue;
	        }
	        // For example, encode "A-b" with key "KEY": A plus K(10) gives "K", the dash is
	        // copied, and b plus E(4) gives "f", so the result is "K-f". With an empty key the
	        // first letter throws ArithmeticException.
	        k = (Character.toUpperCase(charKey[j % charKey.length]) - 65);
	        j++;
	        c = (char) (Character.toUpperCase(c) - 65);
	        
	        if(Character.toUpperCase(string[i]) == string[i])
	        	x = 65;
	        else
	        	x = 97;
	        
	        res += (char) ((c + k) % 26 + x);
	    }
	    return res;
	}
	
	public static String decode(String text, String key) {
		char[] string = text.toCharArray();
	    char[] charKey = key.toCharArray();
	    String res = "";
	    int j = 0, k = 0, x = 0, y = 0;      
	    for (int i = 0; i < string.length; i++) {
	        char c = string[i];
	        if(!Character.isLetter(c)) {
	        	res += c;
	        	continue;
	        }
	        k = (Character.toUpperCase(charKey[j % charKey.length]) - 65);
	        j++;
	        c = (char) (Character.toUpperCase(c) - 65);
	        
	        if(Character.toUpperCase(string[i]) == string[i])
	        	x = 65;
	        else
	        	x = 97;
	        
	        // Java's % keeps the sign, so the loop raises negative values: decoding "A" with key
	        // "K" gives 0 - 10 = -10, which becomes 16, and the result is "Q".
	        y = (c - k) % 26;
	        while(y < 0)
	        	y += 26;
	        
	        res += (char) (y + x);
	    }
	    return res;		
	}
}
