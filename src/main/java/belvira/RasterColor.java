/*
 * Builds colors from HTML text, from COLORREF integers or from four channels, and turns them back
 * into a COLORREF. A static table, parsed once when the class loads, maps lowercase names to
 * packed ARGB values, which fromArgb splits into channels. A color read from a COLORREF keeps that
 * value's high byte in a separate field, and getColorRef returns it unchanged; the channel
 * constructor leaves it at zero.
 */
package belvira;

import java.util.HashMap;
import java.util.Map;

/**
 * An ARGB color with channels 0 to 255.
 */
public class RasterColor
{
	private static final String NAMED_COLORS =
			"aliceblue=F0F8FF antiquewhite=FAEBD7 aqua=00FFFF aquamarine=7FFFD4 azure=F0FFFF beige=F5F5DC "
			+ "bisque=FFE4C4 black=000000 blanchedalmond=FFEBCD blue=0000FF blueviolet=8A2BE2 brown=A52A2A "
			+ "burlywood=DEB887 cadetblue=5F9EA0 chartreuse=7FFF00 chocolate=D2691E coral=FF7F50 "
			+ "cornflowerblue=6495ED cornsilk=FFF8DC crimson=DC143C cyan=00FFFF darkblue=00008B "
			+ "darkcyan=008B8B darkgoldenrod=B8860B darkgray=A9A9A9 darkgreen=006400 darkkhaki=BDB76B "
			+ "darkmagenta=8B008B darkolivegreen=556B2F darkorange=FF8C00 darkorchid=9932CC darkred=8B0000 "
			+ "darksalmon=E9967A darkseagreen=8FBC8F darkslateblue=483D8B darkslategray=2F4F4F "
			+ "darkturquoise=00CED1 darkviolet=9400D3 deeppink=FF1493 deepskyblue=00BFFF dimgray=696969 "
			+ "dodgerblue=1E90FF firebrick=B22222 floralwhite=FFFAF0 forestgreen=228B22 fuchsia=FF00FF "
			+ "gainsboro=DCDCDC ghostwhite=F8F8FF gold=FFD700 goldenrod=DAA520 gray=808080 green=008000 "
			+ "greenyellow=ADFF2F honeydew=F0FFF0 hotpink=FF69B4 indianred=CD5C5C indigo=4B0082 ivory=FFFFF0 "
			+ "khaki=F0E68C lavender=E6E6FA lavenderblush=FFF0F5 lawngreen=7CFC00 lemonchiffon=FFFACD "
			+ "lightblue=ADD8E6 lightcoral=F08080 lightcyan=E0FFFF lightgoldenrodyellow=FAFAD2 "
			+ "lightgray=D3D3D3 lightgreen=90EE90 lightpink=FFB6C1 lightsalmon=FFA07A lightseagreen=20B2AA "
			+ "lightskyblue=87CEFA lightslategray=778899 lightsteelblue=B0C4DE lightyellow=FFFFE0 lime=00FF00 "
			+ "limegreen=32CD32 linen=FAF0E6 magenta=FF00FF maroon=800000 mediumaquamarine=66CDAA "
			+ "mediumblue=0000CD mediumorchid=BA55D3 mediumpurple=9370DB mediumseagreen=3CB371 "
			+ "mediumslateblue=7B68EE mediumspringgreen=00FA9A mediumturquoise=48D1CC mediumvioletred=C71585 "
			+ "midnightblue=191970 mintcream=F5FFFA mistyrose=FFE4E1 moccasin=FFE4B5 navajowhite=FFDEAD "
			+ "navy=000080 oldlace=FDF5E6 olive=808000 olivedrab=6B8E23 orange=FFA500 orangered=FF4500 "
			+ "orchid=DA70D6 palegoldenrod=EEE8AA palegreen=98FB98 paleturquoise=AFEEEE palevioletred=DB7093 "
			+ "papayawhip=FFEFD5 peachpuff=FFDAB9 peru=CD853F pink=FFC0CB plum=DDA0DD powderblue=B0E0E6 "
			+ "purple=800080 red=FF0000 rosybrown=BC8F8F royalblue=4169E1 saddlebrown=8B4513 salmon=FA8072 "
			+ "sandybrown=F4A460 seagreen=2E8B57 seashell=FFF5EE sienna=A0522D silver=C0C0C0 skyblue=87CEEB "
			+ "slateblue=6A5ACD slategray=708090 snow=FFFAFA springgreen=00FF7F steelblue=4682B4 tan=D2B48C "
			+ "teal=008080 thistle=D8BFD8 tomato=FF6347 turquoise=40E0D0 violet=EE82EE wheat=F5DEB3 "
			+ "white=FFFFFF whitesmoke=F5F5F5 yellow=FFFF00 yellowgreen=9ACD32";
	private static final Map<String, Integer> NAMES = new HashMap<String, Integer>();

	static
	{
		for (String entry : NAMED_COLORS.split(" "))
		{
			String[] parts = entry.split("=");
			// Each table entry is name=six hex digits; OR-ing in 0xFF000000 makes every named
			// color opaque.
			NAMES.put(parts[0], 0xFF000000 | Integer.parseInt(parts[1], 16));
		}
		// Added separately because its alpha is zero, unlike every table entry.
		NAMES.put("transparent", 0x00FFFFFF);
	}

	private final int a;
	private final int r;
	private final int g;
	private final int b;
	// The high byte of a COLORREF: flags such as "the low bits are a pixel value".
	private int colorRefFlags;

	public RasterColor(int a, int r, int g, int b)
	{
		this.a = a;
		this.r = r;
		this.g = g;
		this.b = b;
	}

	private static RasterColor fromArgb(int argb)
	{
		// The unsigned shift keeps alpha in 0 to 255 even when the top bit is set, where a signed
		// shift would give a negative value.
		return new RasterColor(argb >>> 24, (argb >> 16) & 0xFF, (argb >> 8) & 0xFF, argb & 0xFF);
	}

	public int a()
	{
		return a;
	}

	public int r()
	{
		return r;
	}

	public int g()
	{
		return g;
	}

	public int b()
	{
		return b;
	}

	/**
	 * Reads a color name in any case, #RRGGBB or #AARRGGBB.
	 */
	public static RasterColor fromHtml(String html)
	{
		String value = html.trim();
		if (value.startsWith("#"))
		{
			// Parsed as a long because eight hex digits can exceed Integer.MAX_VALUE; the cast
			// keeps the low 32 bits.
			int argb = (int) Long.parseLong(value.substring(1), 16);
			// Only the seven-character form, # plus six digits, gets full alpha; other lengths are
			// used as given. So #80FF0000 has alpha 128, and #FFF reads as 0x000FFF with alpha 0.
			return fromArgb(value.length() == 7 ? 0xFF000000 | argb : argb);
		}
		// Names are matched in lowercase, so Red and RED both find red.
		Integer named = NAMES.get(value.toLowerCase());
		if (named == null)
			throw new IllegalArgumentException("Unknown color: " + html);
		return fromArgb(named);
	}

	/**
	 * A COLORREF is 0xFFBBGGRR, where FF holds flags; the color is opaque. The flags are kept.
	 */
	public static RasterColor fromColorRef(int colorRef)
	{
		// Red is the low byte and blue the third, the reverse of ARGB order, so 0x00FF0000 gives
		// blue 255.
		RasterColor color = new RasterColor(255, colorRef & 0xFF, (colorRef >> 8) & 0xFF, (colorRef >> 16) & 0xFF);
		color.colorRefFlags = colorRef >>> 24;
		return color;
	}

	public int getColorRef()
	{
		// Alpha is not part of the result. A color built from channels has zero flags, so
		// RasterColor(255,1,2,3) gives 0x00030201.
		return r | (g << 8) | (b << 16) | (colorRefFlags << 24);
	}
}
