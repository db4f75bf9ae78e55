// Stand-in for Siebel's Java Data Bean / server, written from the library's callers.
package com.siebel.standin;

import com.siebel.data.SiebelException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Siebel search expressions: [Field] compared with '...', "..." (quotes doubled inside), numbers or fields by
 * =, <>, <, >, <=, >=, LIKE / NOT LIKE (* and ? wildcards), IS [NOT] NULL, joined by AND, OR, NOT and parentheses.
 * A field reference may name several values (e.g. one per child component): a comparison holds when one of them does.
 */
public abstract class SearchExpr {
	public interface Resolver {
		List<String> values(String field);
	}

	public abstract boolean eval(Resolver r);

	public static final SearchExpr ALL = new SearchExpr() {
		public boolean eval(Resolver r) {
			return true;
		}
	};

	public static SearchExpr parse(String text) throws SiebelException {
		if (text == null || text.trim().isEmpty()) {
			return ALL;
		}
		SearchExpr.Parser p = new SearchExpr.Parser(text);
		SearchExpr e = p.or();
		if (p.pos < p.tokens.size()) {
			throw new SiebelException(4096, "Invalid search expression: " + text);
		}
		return e;
	}

	public static SearchExpr and(final SearchExpr a, final SearchExpr b) {
		return a == ALL ? b : b == ALL ? a : new SearchExpr() {
			public boolean eval(Resolver r) {
				return a.eval(r) && b.eval(r);
			}
		};
	}

	/** The field values of a business-component record; "[BC.Field]" is read as "[Field]". */
	public static Resolver of(final Record rec, final String bc) {
		return new Resolver() {
			public List<String> values(String field) {
				if (!rec.fields.containsKey(field) && bc != null && field.startsWith(bc + ".")) {
					field = field.substring(bc.length() + 1);
				}
				return Collections.singletonList(rec.get(field));
			}
		};
	}

	public static List<Record> filter(List<Record> rows, SearchExpr e, String bc) {
		List<Record> result = new ArrayList<Record>();
		for (Record r : rows) {
			if (e.eval(of(r, bc))) {
				result.add(r);
			}
		}
		return result;
	}

	// sort specs: "F1, F2(DESCENDING)", "[F] (Descending)", "F(ASC)"

	public static <T> void sort(List<T> rows, String sortSpec, final String bc, final ResolverFactory<T> f) {
		if (sortSpec == null || sortSpec.trim().isEmpty()) {
			return;
		}
		final List<String> keys = new ArrayList<String>();
		final List<Boolean> desc = new ArrayList<Boolean>();
		for (String item : sortSpec.split(",")) {
			String key = item.trim();
			boolean d = false;
			int paren = key.indexOf('(');
			if (paren > 0) {
				d = key.substring(paren).toUpperCase().startsWith("(DESC");
				key = key.substring(0, paren).trim();
			}
			key = key.replace("[", "").replace("]", "").trim();
			if (!key.isEmpty()) {
				keys.add(key);
				desc.add(d);
			}
		}
		Collections.sort(rows, new Comparator<T>() {
			public int compare(T a, T b) {
				for (int i = 0; i < keys.size(); i++) {
					List<String> va = f.of(a).values(keys.get(i));
					List<String> vb = f.of(b).values(keys.get(i));
					int c = SearchExpr.compare(va.isEmpty() ? "" : va.get(0), vb.isEmpty() ? "" : vb.get(0));
					if (c != 0) {
						return desc.get(i) ? -c : c;
					}
				}
				return 0;
			}
		});
	}

	public interface ResolverFactory<T> {
		Resolver of(T row);
	}

	public static void sort(List<Record> rows, String sortSpec, final String bc) {
		sort(rows, sortSpec, bc, new ResolverFactory<Record>() {
			public Resolver of(Record row) {
				return SearchExpr.of(row, bc);
			}
		});
	}

	/** Numbers as numbers, Siebel dates as dates, the rest as text. */
	public static int compare(String a, String b) {
		Double da = number(a);
		Double db = number(b);
		if (da != null && db != null) {
			return da.compareTo(db);
		}
		Long ta = date(a);
		Long tb = date(b);
		if (ta != null && tb != null) {
			return ta.compareTo(tb);
		}
		return a.compareTo(b);
	}

	private static Double number(String s) {
		try {
			return s.isEmpty() ? null : Double.valueOf(s.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static Long date(String s) {
		for (String format : new String[] { "MM/dd/yyyy HH:mm:ss", "MM/dd/yyyy" }) {
			try {
				SimpleDateFormat f = new SimpleDateFormat(format);
				f.setLenient(false);
				return f.parse(s).getTime();
			} catch (ParseException e) {
				// try the next format
			}
		}
		return null;
	}

	// parser

	private static final class Token {
		final char kind; // F field, S string, W word, O operator, ( )
		final String text;

		Token(char kind, String text) {
			this.kind = kind;
			this.text = text;
		}

		boolean is(String word) {
			return kind == 'W' && text.equalsIgnoreCase(word);
		}
	}

	private static final class Operand {
		final String field;
		final String literal;

		Operand(String field, String literal) {
			this.field = field;
			this.literal = literal;
		}

		List<String> values(Resolver r) {
			if (field == null) {
				return Collections.singletonList(literal);
			}
			List<String> v = r.values(field);
			return v.isEmpty() ? Collections.singletonList("") : v;
		}
	}

	private static final class Parser {
		final List<Token> tokens = new ArrayList<Token>();
		final String text;
		int pos;

		Parser(String text) throws SiebelException {
			this.text = text;
			int i = 0;
			while (i < text.length()) {
				char c = text.charAt(i);
				if (Character.isWhitespace(c)) {
					i++;
				} else if (c == '[') {
					int end = text.indexOf(']', i);
					if (end < 0) {
						throw error();
					}
					tokens.add(new Token('F', text.substring(i + 1, end).trim()));
					i = end + 1;
				} else if (c == '\'' || c == '"') {
					StringBuilder sb = new StringBuilder();
					int j = i + 1;
					while (true) {
						if (j >= text.length()) {
							throw error();
						}
						char d = text.charAt(j);
						if (d == c && j + 1 < text.length() && text.charAt(j + 1) == c) {
							sb.append(c);
							j += 2;
						} else if (d == c) {
							break;
						} else {
							sb.append(d);
							j++;
						}
					}
					tokens.add(new Token('S', sb.toString()));
					i = j + 1;
				} else if (c == '(' || c == ')') {
					tokens.add(new Token(c, String.valueOf(c)));
					i++;
				} else if ("<>=!~".indexOf(c) >= 0) {
					int j = i + 1;
					while (j < text.length() && "<>=".indexOf(text.charAt(j)) >= 0) {
						j++;
					}
					tokens.add(new Token('O', text.substring(i, j)));
					i = j;
				} else {
					int j = i;
					while (j < text.length() && !Character.isWhitespace(text.charAt(j)) && "()[]'\"<>=!~".indexOf(text.charAt(j)) < 0) {
						j++;
					}
					tokens.add(new Token('W', text.substring(i, j)));
					i = j;
				}
			}
		}

		SiebelException error() {
			return new SiebelException(4096, "Invalid search expression: " + text);
		}

		Token peek() {
			return pos < tokens.size() ? tokens.get(pos) : null;
		}

		boolean accept(String word) {
			Token t = peek();
			if (t != null && t.is(word)) {
				pos++;
				return true;
			}
			return false;
		}

		SearchExpr or() throws SiebelException {
			SearchExpr left = and();
			while (accept("OR")) {
				final SearchExpr a = left;
				final SearchExpr b = and();
				left = new SearchExpr() {
					public boolean eval(Resolver r) {
						return a.eval(r) || b.eval(r);
					}
				};
			}
			return left;
		}

		SearchExpr and() throws SiebelException {
			SearchExpr left = not();
			while (accept("AND")) {
				left = SearchExpr.and(left, not());
			}
			return left;
		}

		SearchExpr not() throws SiebelException {
			if (accept("NOT")) {
				final SearchExpr e = not();
				return new SearchExpr() {
					public boolean eval(Resolver r) {
						return !e.eval(r);
					}
				};
			}
			Token t = peek();
			if (t != null && t.kind == '(') {
				pos++;
				SearchExpr e = or();
				t = peek();
				if (t == null || t.kind != ')') {
					throw error();
				}
				pos++;
				return e;
			}
			return comparison();
		}

		Operand operand() throws SiebelException {
			Token t = peek();
			if (t == null || (t.kind != 'F' && t.kind != 'S' && t.kind != 'W')) {
				throw error();
			}
			pos++;
			return t.kind == 'F' ? new Operand(t.text, null) : new Operand(null, t.text);
		}

		SearchExpr comparison() throws SiebelException {
			final Operand left = operand();
			if (accept("IS")) {
				final boolean not = accept("NOT");
				if (!accept("NULL")) {
					throw error();
				}
				return new SearchExpr() {
					public boolean eval(Resolver r) {
						for (String v : left.values(r)) {
							if (v.isEmpty() != not) {
								return true;
							}
						}
						return false;
					}
				};
			}
			String op;
			boolean negate = false;
			if (accept("NOT")) {
				if (!accept("LIKE")) {
					throw error();
				}
				op = "LIKE";
				negate = true;
			} else if (accept("LIKE")) {
				op = "LIKE";
			} else if (peek() != null && peek().kind == 'O') {
				op = tokens.get(pos++).text;
			} else {
				// a bare field: a Y/N flag
				return compare(left, "=", new Operand(null, "Y"), false);
			}
			return compare(left, op, operand(), negate);
		}

		SearchExpr compare(final Operand left, final String op, final Operand right, final boolean negate) throws SiebelException {
			// Only these operators are accepted. Siebel's case-insensitive "~LIKE" therefore fails
			// here: "~" becomes its own operator token and "LIKE" is read as the right operand.
			// The whole expression is then rejected as invalid, whereas Siebel accepts it.
			if (!op.equals("LIKE") && !op.equals("=") && !op.equals("<>") && !op.equals("!=") && !op.equals("<")
					&& !op.equals(">") && !op.equals("<=") && !op.equals(">=") && !op.equals("~=")) {
				throw error();
			}
			return new SearchExpr() {
				public boolean eval(Resolver r) {
					boolean any = false;
					for (String a : left.values(r)) {
						for (String b : right.values(r)) {
							any |= test(a, op, b);
						}
					}
					return any != negate;
				}
			};
		}
	}

	static boolean test(String a, String op, String b) {
		if (op.equals("LIKE")) {
			StringBuilder re = new StringBuilder();
			for (char c : b.toCharArray()) {
				re.append(c == '*' || c == '%' ? ".*" : c == '?' ? "." : Pattern.quote(String.valueOf(c)));
			}
			return Pattern.compile(re.toString(), Pattern.DOTALL).matcher(a).matches();
		}
		if (op.equals("~=")) {
			return a.equalsIgnoreCase(b);
		}
		int c = a.equals(b) ? 0 : compare(a, b);
		if (op.equals("=")) {
			return c == 0;
		} else if (op.equals("<>") || op.equals("!=")) {
			return c != 0;
		} else if (op.equals("<")) {
			return c < 0;
		} else if (op.equals(">")) {
			return c > 0;
		} else if (op.equals("<=")) {
			return c <= 0;
		}
		return c >= 0;
	}
}
