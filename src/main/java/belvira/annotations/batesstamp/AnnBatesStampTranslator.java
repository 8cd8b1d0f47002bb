/*
 * Converts between a Bates stamp expression string and an ordered array of elements: literal text,
 * numbers and date-times. Reading cuts the string into literal runs and delimited expressions with
 * a regex built from the start and end symbols, classifies each piece and parses it. Writing turns
 * each element back into the same syntax and joins the results. The start, end and separator
 * symbols are shared state that every parse, match and format call reads, so a string written
 * under one set of symbols may not read back under another.
 */
package belvira.annotations.batesstamp;

import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Pattern;

import belvira.internal.StringHelper;

public class AnnBatesStampTranslator{
	/**
	 * Delimiters for every expression. The constructor sets the defaults, and the setters replace
	 * them for all later reads and writes.
	 */
	private String expressionStartSymbol;
	private String expressionEndSymbol;
	private String expressionSeparatingSymbol;	

	/**
	 * Reads a BatesDateTime expression into kind and format.
	 */
	private AnnBatesDateTime parseDateTime(String value)
	{			
		// Skips the start symbol followed by "BatesDateTime"
		String[] elements = StringHelper.split(StringHelper.trimEnd(value.substring(0, 0) + value.substring(expressionStartSymbol.length() + "BatesDateTime".length()), expressionEndSymbol), expressionSeparatingSymbol);
		
		// The separator left after the skipped prefix produces empty pieces, and dropping them
		// leaves kind then format. For example, "{{BatesDateTime*UTC*yyyy-MM-dd}}" leaves "UTC"
		// and "yyyy-MM-dd".
		ArrayList<String> items = new ArrayList<String>();
		for (int i = 0; i < elements.length; i++){
			if (!StringHelper.isNullOrEmpty(elements[i]))
				items.add(elements[i]);
		}
		
		AnnBatesDateTime batesDateTime = new AnnBatesDateTime();
		
		// Stamps the element with the time of parsing.
		batesDateTime.setCurrentDateTime(new Date());
	
		// Kind is matched by enum name, ignoring case, and an unknown name leaves kind unset. Any
		// item count other than two, such as a format that itself holds the separator, leaves both
		// kind and format unset.
		if (items.size() == 2){
			if (StringHelper.toLowerCase(items.get(0)).equals(StringHelper.toLowerCase(AnnDateTimeKind.LOCAL.toString())))
				batesDateTime.setKind(AnnDateTimeKind.LOCAL);
			else if (StringHelper.toLowerCase(items.get(0)).equals(StringHelper.toLowerCase(AnnDateTimeKind.UTC.toString())))
				batesDateTime.setKind(AnnDateTimeKind.UTC);
			batesDateTime.setFormat(items.get(1));
		}			
		return batesDateTime;
	}	
	
	private String [] splitElements(String value)
	{		
		// The lazy ".*?" ends each match at the first end symbol. The symbols are quoted, because
		// the default "{{" is not a valid regex.
		String pattern = "(" + Pattern.quote(expressionStartSymbol) + ".*?" + Pattern.quote(expressionEndSymbol) + ")";
	
		// Matched expressions and the text around them come back in order. For example, "Page
		// {{BatesNumber*4*1*7*0}} of" gives "Page ", the expression, then " of".
		return RegularExpressionHelper.split(pattern, value);
	}	
	
	/**
	 * Called only after isNumber accepted the piece, so the first four fields exist. With the
	 * defaults, "{{BatesNumber*4*1*7*0}}" skips 14 characters, leaving "4*1*7*0": 4 digits,
	 * use-all-digits "1", start number 7 and auto-increment "0".
	 */
	private AnnBatesNumber parseNumber(String value)
	{
		// Skips the start symbol followed by "BatesNumber" and its separator
		String[] numbers = StringHelper.split(StringHelper.trimEnd(value.substring(0 ,0) + value.substring(expressionStartSymbol.length() + "BatesNumber".length() + expressionSeparatingSymbol.length()), expressionEndSymbol), expressionSeparatingSymbol);
						
		AnnBatesNumber batesNumber = new AnnBatesNumber();
		
		batesNumber.setNumberOfDigits(Integer.parseInt(numbers[0]));
		batesNumber.setUseAllDigits(StringHelper.toBoolean(numbers[1]));
		batesNumber.setStartNumber(Integer.parseInt(numbers[2]));
		batesNumber.setAutoIncrement(StringHelper.toBoolean(numbers[3]));		
		
		// A fifth and sixth field, when present, become the prefix and suffix text.
		if (numbers.length > 4)
			batesNumber.setPrefixText(numbers[4]);
		if (numbers.length > 5)
			batesNumber.setSuffixText(numbers[5]);
		
		return batesNumber;
	}

	public void setExpressionSeparatingSymbol(String value) { 
		this.expressionSeparatingSymbol = value;
	}	

	/**
	 * Null or empty input gives null, not an empty array. Each piece is tried as literal text,
	 * then as a number, then as a date-time. An expression that fits neither, such as "{{Other}}",
	 * is kept as text.
	 */
	public IAnnBatesElement[] readFromString(String batesStampExpression)
	{		
		if (StringHelper.isNullOrEmpty(batesStampExpression))
			return null;
		
		String[] elements = splitElements(batesStampExpression);		
		ArrayList<IAnnBatesElement> bateElements = new ArrayList<IAnnBatesElement>();
		
		for (String element : elements)
		{
			if (!StringHelper.isNullOrEmpty(element))
			{
				if (isText(element))
					bateElements.add(createText(element));
				else if (isNumber(element))
					bateElements.add(parseNumber(element));
				else if (isDateTime(element))
					bateElements.add(parseDateTime(element));
				else
					bateElements.add(createText(element));
			}
		}
		return IAnnBatesElementHelper.toArray(bateElements);
	}	

	/**
	 * Writes the fields in the order parseNumber reads them, with the flags as 1 or 0.
	 */
	private String formatNumber(AnnBatesNumber batesNumber)
	{		
		if (batesNumber == null)
			throw new IllegalArgumentException("batesNumber");
		
		String numberElement = "" + expressionStartSymbol;					
		numberElement += "BatesNumber";
		numberElement += String.format(expressionSeparatingSymbol + "%d", batesNumber.getNumberOfDigits());
		numberElement += String.format(expressionSeparatingSymbol + "%d", IntegerHelper.fromBoolean(batesNumber.getUseAllDigits()));
		numberElement += String.format(expressionSeparatingSymbol + "%d", batesNumber.getStartNumber());
		numberElement += String.format(expressionSeparatingSymbol + "%d", IntegerHelper.fromBoolean(batesNumber.getAutoIncrement()));
		if (!StringHelper.isNullOrEmpty(batesNumber.getPrefixText()))
			numberElement += String.format(expressionSeparatingSymbol + "%s", batesNumber.getPrefixText());
		if (!StringHelper.isNullOrEmpty(batesNumber.getSuffixText())){
			// With a suffix but no prefix, an extra separator leaves the fifth field empty, so the
			// suffix still lands in the sixth field.
			if (StringHelper.isNullOrEmpty(batesNumber.getPrefixText()))
				numberElement += expressionSeparatingSymbol;
			numberElement += String.format(expressionSeparatingSymbol + "%s", batesNumber.getSuffixText());
		}
		numberElement += expressionEndSymbol;
				
		return numberElement;
	}

	private boolean isText(String value)
	{	
		// True unless the whole piece starts with the start symbol and ends with the end symbol.
		// Pieces from splitElements are either plain runs or such expressions.
		return !(RegularExpressionHelper.matchPattern(Pattern.quote(expressionStartSymbol) + ".*" + Pattern.quote(expressionEndSymbol), value));
	}
	
	public String writeElementsToString(IAnnBatesElement[] batesElements){

		// A null array is rejected, while null entries write as empty strings.
		if (batesElements == null)
			throw new IllegalArgumentException("elements");
		
		String stringOfElements = "";
		for (IAnnBatesElement element : batesElements) 
			stringOfElements += writeElementToString(element);
		
		return stringOfElements;
	}

	public String writeElementToString(IAnnBatesElement element)
	{
		String result;
		if (element == null)
			return "";
		
		// Dispatches on runtime type, and an element of any other type writes nothing.
		AnnBatesNumber batesNumber = element instanceof AnnBatesNumber ? (AnnBatesNumber)element : null;
		if (batesNumber != null)
			result = formatNumber(batesNumber);
		else
		{
			AnnBatesDateTime batesDateTime = element instanceof AnnBatesDateTime ? (AnnBatesDateTime)element : null;
			if (batesDateTime != null)
				result = formatDateTime(batesDateTime);
			else
			{
				AnnBatesText text = element instanceof AnnBatesText ? (AnnBatesText)element : null;
				if (text != null)
					result = "" + text.getText();
				else
					result = "";
			}
		}
		return result.toString();
	}		
		
	private boolean isNumber(String value)
	{
		// Requires four leading fields (digits, 1 or 0, digits, 1 or 0), then optionally one or
		// two more separator-led fields, before the end symbol.
		return RegularExpressionHelper.matchPattern(Pattern.quote(expressionStartSymbol) + "BatesNumber\\" + expressionSeparatingSymbol + "\\d+\\" + expressionSeparatingSymbol + "(1|0)\\" + expressionSeparatingSymbol + "\\d+\\" + expressionSeparatingSymbol + "(1|0)(()|(\\" + expressionSeparatingSymbol + "(.*))|(\\" + expressionSeparatingSymbol + "(.*)\\" + expressionSeparatingSymbol + "(.*)))" + Pattern.quote(expressionEndSymbol), value);

	}
	
	private boolean isDateTime(String value)
	{
		// Only the leading start symbol and "BatesDateTime" are checked; whatever follows is left
		// for parseDateTime to read.
		if (!RegularExpressionHelper.matchPattern(Pattern.quote(expressionStartSymbol) + "BatesDateTime(.*?)", value))
			return false;
		
		String result = StringHelper.trimStart(value, expressionStartSymbol);
		result =  StringHelper.trimEnd(result.substring(0, 0) + result.substring(0 + "BatesDateTime".length()), expressionEndSymbol);		
		
		return true;
	}

	public void setExpressionStartSymbol(String value){
		expressionStartSymbol = value;
	}
	
	public AnnBatesStampTranslator()
	{
		expressionStartSymbol = "{{";
		expressionEndSymbol = "}}";
		expressionSeparatingSymbol = "*";
	}

	private static AnnBatesText createText(String value)
	{
		return new AnnBatesText(value);
	}

	public String getExpressionEndSymbol(){
		return expressionEndSymbol;
	}	
	
	public String getExpressionSeparatingSymbol(){
		return expressionSeparatingSymbol;
	}	
	
	public String getExpressionStartSymbol(){
		return expressionStartSymbol;
	}	
	
	public void setExpressionEndSymbol(String value){
		this.expressionEndSymbol = value;
	}	
	
	private String formatDateTime(AnnBatesDateTime batesDateTime)
	{		
		String dateTimeElement = "" + expressionStartSymbol;
		dateTimeElement += "BatesDateTime";
		// The kind is written by enum name, which parseDateTime matches ignoring case.
		dateTimeElement += String.format(expressionSeparatingSymbol + "%s", batesDateTime.getKind().toString());
		dateTimeElement += String.format(expressionSeparatingSymbol + "%s", batesDateTime.getFormat());
		dateTimeElement += expressionEndSymbol;
		return dateTimeElement;
	}	

}
