package com.galtenex.msp.rpc;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * The EwHttpClient class describes a HTTP client.
 * <p>
 * <b>Note:</b> This class can be used to create generic HTTP requests with
 * the desired characteristics.
 * <p>
 * <blockquote>
 * <code>
 * <pre>
 * EwHttpClient httpClient;
 *
 * // Set some optional parameters for the client
 * httpClient = new EwHttpClient();
 * httpClient.setReadTimeout(3000); // 3 s
 * httpClient.setKeepAliveMax(10);
 * httpClient.setKeepAliveTimeout(60000) // 1 min
 *
 * // Do the request (no body)
 * httpClient.open("http://www.example.com/path");
 * EwHttpResponse response = httpClient.readResponse();
 * if(response.isOk()) ... // Read response.in if needed
 *
 * // Do another request (with a body) on the same server with same client instance
 * httpClient.open("http://www.example.com/path2", "Hello", null);
 * response = httpClient.readResponse();
 * if(response.isOk()) ... // Read response.in if needed
 * </pre>
 * </code>
 * </blockquote>
 *
 */
class EwHttpClient {
	/**
	 * -1 means no client-side limit on requests per socket.
	 */
	private static final int DEFAULT_MAX_REQUESTS = -1;
	public static final String DEFAULT_USER_AGENT = "Galtenex-HTTP-Java-client/1.0";
	public static final String HEADER_ACCEPT = "Accept";
	private static final String HEADER_CONNECTION = "Connection";
	public static final String HEADER_CONTENT_ENCODING = "Content-Encoding";
	public static final String HEADER_CONTENT_LENGTH = "Content-Length";
	public static final String HEADER_CONTENT_TYPE = "Content-Type";
	private static final String HEADER_HOST = "Host";
	private static final String HEADER_KEEP_ALIVE = "Keep-Alive";
	private static final String HEADER_TRANSFER_ENCODING = "Transfer-Encoding";
	public static final String HEADER_USER_AGENT = "User-Agent";

	/**
	 * These headers are always written by the client itself, so entries with these names are
	 * dropped from caller-provided headers.
	 */
	private static final String[] RESERVED_HEADERS = { HEADER_CONTENT_LENGTH, HEADER_CONNECTION, HEADER_KEEP_ALIVE,
			HEADER_HOST, };
	/**
	 * Keys starting with one of these prefixes are dropped. "Accept" alone is not matched, so a
	 * caller can still override it.
	 */
	private static final String[] RESERVED_HEADER_PREFIXES = { "Accept-", };
	/**
	 * Default values, sent only when the caller's headers do not give the same name.
	 */
	private static final String[][] FIRST_HEADERS = { { HEADER_USER_AGENT, DEFAULT_USER_AGENT, }, {
		HEADER_ACCEPT, "text/html, text/plain, application/octet-stream", }, }; 
	private static final byte[] HTTP_GET = "GET ".getBytes();

	private static final byte[] HTTP_POST = "POST ".getBytes();

	private static final byte[] HTTP_VERSION = " HTTP/1.1\r\n".getBytes();
	private static final byte[] CHUNK_END = "0\r\n\r\n".getBytes();
	private static final byte[] NEW_LINE = "\r\n".getBytes();

	private static final byte[] HEADER_SEP = ": ".getBytes();

	private InetAddress server_address;
	private String server_host;
	private int server_port;
	private String path;
	private String server_fullhost;
	private Socket socket;
	private InputStream in;
	private OutputStream out;
	private boolean ssl = false;
	boolean request_sent = false;
	InputStream response_in;
	private boolean will_close = false;
	private int remaining_request_count;
	private int read_timeout = 0;
	private int max_request_per_socket = DEFAULT_MAX_REQUESTS;
	private long inter_request_timeout_s = -1;
	/**
	 * There is one buffer per client, reused by every readLine. Header and status lines longer
	 * than 4096 characters are rejected.
	 */
	private final char[] line_buffer = new char[4096];
	private boolean response_parsed = false;

	String response_message;
	int response_code;
	Map<String, String> response_headers;

	/**
	 * This is the raw view of the socket input that the response body wrappers read from. Closing
	 * it closes the whole socket, so the connection is not reused afterwards.
	 */
	class EntityInputStream extends InputStream {
		/**
		 * This captures the socket stream current at creation. After a reconnect, this instance
		 * keeps the old stream until closed.
		 */
		InputStream entity_in = in;

		@Override
		public void close() throws IOException {
			entity_in = null;
			closeSocket("Close entity input caused by I/O error.");
		}

		@Override
		public int read() throws IOException {
			return entity_in == null ? -1 : entity_in.read();
		}

		@Override
		public int read(byte[] b) throws IOException {
			return entity_in == null ? -1 : entity_in.read(b);
		}

		@Override
		public int read(byte[] b, int off, int len) throws IOException {
			return entity_in == null ? -1 : entity_in.read(b, off, len);
		}
	}

	/**
	 * Header names are stored as first received and looked up ignoring case. A repeated header is
	 * joined with ';', so "X: a" followed by "x: b" gives "a;b". "Connection: close", compared
	 * case-insensitively, stops reuse of the socket.
	 */
	private void addResponseHeader(StringBuilder headerLineBuffer) throws IOException {
		String str = headerLineBuffer.toString();
		headerLineBuffer.setLength(0);
		int i = str.indexOf(':');
		if (i < 0) {
			throw new IOException("Protocol error: Header separator not found");
		}
		String headerName = str.substring(0, i).trim();
		String headerValue = str.substring(i + 1).trim();
		String v = response_headers.get(headerName);
		response_headers.put(headerName, v == null ? headerValue : v + ";" + headerValue);
		if (headerName.equalsIgnoreCase(HEADER_CONNECTION) && headerValue.equalsIgnoreCase("close")) {
			will_close = true;
		}
	}

	private static void assertNoNewLine(String str) {
		if (str.indexOf('\r') >= 0 || str.indexOf('\n') >= 0) {
			throw new IllegalArgumentException("Special characters need to be escaped");
		}
	}

	/**
	 * Fields are reset only when a socket existed. The log line is printed in every case.
	 */
	private void closeSocket(String reason) throws IOException {
		try {
			if (socket != null) {
				socket.close();
				in = null;
				out = null;
				socket = null;
				resetRequestState();
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			System.out.println("HTTP SOCKET CLOSE: " + reason);
		}
	}

	private void flushResponse() {
		if (request_sent) {
			if(!response_parsed) {
				// Initiate response to force flushing its content
				try {
					parseResponse();
				} catch (IOException e) {}
			}
			if(response_in != null) {
				try {
					response_in.close();
				} catch (IOException e) {}
				response_in = null;
			}
		}
		resetRequestState();
	}

	/**
	 * The name is removed from the map so the loop writing provided headers does not send it a
	 * second time. A null map yields the default.
	 */
	private static String getHeader(Map<String, String> headers, String name, String defaultValue) {
		if (headers != null) {
			String value = headers.get(name);
			if (value != null) {
				headers.remove(name);
			}
			if (value != null) {
				defaultValue = value;
			}
		}
		return defaultValue;
	}

	/**
	 * Parses the URI, updates the server when the URI names one, and stores the path for reopen
	 * calls.
	 */
	private void openInternal(String argURI, Object body, Map<String, String> headers) throws IOException {
		String uri = argURI;
		assertNoNewLine(uri);

		// Split URI into various components
		String protocol;
		String hostport;
		String relativeURI;
		int i = uri.indexOf("://");
		int j = uri.indexOf('/');
		boolean ssl = this.ssl;
		if (i >= 0 && i < j) {
			protocol = uri.substring(0, i);
			if (protocol.equalsIgnoreCase("http")) {
				ssl = false;
			} else if (protocol.equalsIgnoreCase("https")) {
				ssl = true;
			} else {
				throw new IllegalArgumentException("Unsupported protocol: " + protocol);
			}
			uri = uri.substring(i + 1);
		}
		// A "//host[:port]" form selects a server. Anything else is a path on the previously set
		// server.
		if (uri.startsWith("//")) {
			// Full URI
			i = uri.indexOf('/', 2);
			hostport = i < 0 ? uri.substring(2) : uri.substring(2, i);
			// This may close the current socket when host, port or scheme differ.
			setServerHost(hostport, ssl);
			relativeURI = i < 0 ? "" : uri.substring(i);
		} else {
			// URI begins with a path
			if (server_address == null || server_port < 1) {
				// A relative path needs a server set by an earlier full URI or setServerHost.
				throw new IllegalStateException(
						"No previous HTTP server address to reuse for this relative URL: " + uri);
			}
			relativeURI = uri;
		}

		// Save the relative path for next reopen calls for connection reuse
		if (relativeURI.length() == 0) {
			relativeURI = "/";
		}
		path = relativeURI;

		// Open request with this path
		openRequest(body, headers);
	}

	private void openRequest(Object body, Map<String, String> headers) throws IOException {
		byte[] bodyBytes = null;
		InputStream bodyIn = null;

		// Close any existing connection if the socket could not be reused
		if (remaining_request_count == 0) {
			closeSocket("Keep-Alive limit reached.");
		} else if (request_sent) {
			// The unread part of the previous response must be consumed before the next request on
			// the same connection. Errors are ignored here: parseResponse closes the socket on I/O
			// failure, so openSocket then makes a new one.
			flushResponse();
		}
		if (will_close) {
			closeSocket("Connection close requested.");
		}

		// Filter provided headers to only send allowed headers
		if (headers != null) {
			Set<String> cmpHeaders = new HashSet<String>();
			for (Map.Entry<String, String> entry : headers.entrySet()) {
				String key = entry.getKey();
				assertNoNewLine(key);
				assertNoNewLine(entry.getValue());
				for (String cmpHeader : RESERVED_HEADER_PREFIXES) {
					if (key.startsWith(cmpHeader)) {
						cmpHeaders.add(key);
					}
				}
			}
			// Work on a copy, because getHeader removes entries and the caller's map must stay
			// unchanged. Removal compares keys exactly as they appear in the map.
			Map<String, String> providedHeaders = new HashMap<String, String>(headers);
			for (String cmpHeader : RESERVED_HEADERS) {
				providedHeaders.remove(cmpHeader);
			}
			for (String cmpHeader : cmpHeaders) {
				providedHeaders.remove(cmpHeader);
			}
			headers = providedHeaders;
		}

		// Open connection
		openSocket();
		// Only a positive limit counts down. The -1 for no limit never reaches 0.
		if (remaining_request_count > 0) {
			remaining_request_count--;
		}
		// request_sent stays false until the whole body is written. A write failure closes the
		// socket, and readResponse then refuses to run.
		request_sent = false;
		response_parsed = false;
		response_in = null;
		try {
			// Write request
			out.write(body == null ? HTTP_GET : HTTP_POST);
			out.write(path.getBytes());
			out.write(HTTP_VERSION);
			// Write headers
			writeHeader(HEADER_HOST, server_fullhost);
			// .. first headers (only if not overridden in provided headers)
			for (String[] header : FIRST_HEADERS) {
				writeHeader(headers, header[0], header[1]);
			}
			// .. connection/keep-alive headers
			will_close = remaining_request_count == 0;
			if (will_close) {
				writeHeader(HEADER_CONNECTION, "close");
			} else {
				writeHeader(HEADER_CONNECTION, HEADER_KEEP_ALIVE);
				if (inter_request_timeout_s > 0) {
					if (remaining_request_count > 0) {
						writeHeader(HEADER_KEEP_ALIVE,
								"max=" + remaining_request_count + ",timeout=" + inter_request_timeout_s);
					} else {
						writeHeader(HEADER_KEEP_ALIVE, "timeout=" + inter_request_timeout_s);
					}
				} else if (remaining_request_count > 0) {
					writeHeader(HEADER_KEEP_ALIVE, "max=" + remaining_request_count);
				}
			}
			// .. provided headers
			if (headers != null) {
				for (Map.Entry<String, String> entry : headers.entrySet()) {
					writeHeader(entry.getKey(), entry.getValue());
				}
			}
			// .. request body
			int bodyLimit = -1;
			if (body != null) {
				if (body instanceof byte[]) {
					bodyBytes = (byte[]) body;
				} else if (body instanceof InputStream) {
					bodyIn = (InputStream) body;
					// An InputStream body is buffered up to 8192 bytes first. If it ends within
					// that buffer, it is sent with Content-Length (a 5000-byte stream gives
					// Content-Length: 5000). Otherwise it is sent chunked. A stream of exactly
					// 8192 bytes fills the buffer without reaching end of stream, so it goes
					// chunked.
					bodyBytes = new byte[8192];
					for (int offset = 0; offset < bodyBytes.length;) {
						int read = bodyIn.read(bodyBytes, offset, bodyBytes.length - offset);
						if (read < 0) {
							// Cache fully input stream and get back to general buffered data processing
							bodyIn = null;
							// bodyLimit records how many bytes were cached. At -1, the
							// Content-Length is the full array length.
							bodyLimit = offset;
							break;
						}
						offset += read;
					}
				}
				if (bodyIn == null) {
					writeHeader(HEADER_CONTENT_LENGTH, "" + (bodyLimit < 0 ? bodyBytes.length : bodyLimit));
				} else {
					writeHeader(HEADER_TRANSFER_ENCODING, "chunked");
				}
			}
			// .. end of headers
			out.write(NEW_LINE);
			// Write body
			if (bodyIn != null) {
				// Send first cached chunk
				if (bodyBytes != null) {
					// The first chunk is the full 8192-byte buffer that the loop above filled.
					// Later reads reuse the same buffer.
					writeChunk(bodyBytes);
				}
				// Send remaining chunks
				for (;;) {
					int read = bodyIn.read(bodyBytes);
					if (read < 0) {
						break;
					}
					writeChunk(bodyBytes, 0, read);
				}
				// Send body end marker (only needed for chunked transfer encoding)
				out.write(CHUNK_END);
			} else if (bodyBytes != null) {
				out.write(bodyBytes);
			}
			// Set only after the body, including the chunk end marker, has been fully written.
			request_sent = true;
		} catch (IOException e) {
			closeSocket("I/O error: " + e.getMessage());
			throw e;
		}
	}

	/**
	 * Opens a socket only when none is open. Every new socket restarts the per-socket request
	 * count and the request state.
	 */
	private void openSocket() throws IOException {
		// Open connection if not already done
		if (socket == null) {
			System.out.println("HTTP [NGXV] SOCKET OPEN NEW");

			if (ssl) {
				// The TCP connection is made first and then wrapped. With autoClose true, closing
				// the SSL socket also closes the plain one. If wrapping fails, the plain socket is
				// closed here.
				Socket plainSocket = new Socket(server_address, server_port);
				SSLSocket sslSocket;
				try {
					sslSocket = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(plainSocket,
							server_host, server_port, true);
					SSLParameters sslParams = sslSocket.getSSLParameters();
					// The "HTTPS" identification algorithm makes the handshake check the server
					// certificate against server_host.
					sslParams.setEndpointIdentificationAlgorithm("HTTPS");
					sslSocket.setSSLParameters(sslParams);
				} catch (IOException e) {
					plainSocket.close();
					throw e;
				}
				socket = sslSocket;
			} else {
				socket = new Socket(server_address, server_port);
			}
			// The read timeout is applied only when a socket is created, so a later setReadTimeout
			// affects the next socket.
			if (read_timeout > 0) {
				socket.setSoTimeout(read_timeout);
			}
			in = socket.getInputStream();
			out = socket.getOutputStream();
			remaining_request_count = max_request_per_socket;
			will_close = false;
			resetRequestState();
		}
	}

	/**
	 * Parses the status line and headers and chooses the body stream. On I/O failure, the socket
	 * is closed before the exception is rethrown.
	 */
	private void parseResponse() throws IOException {
		try {
			// Flush any pending request content
			out.flush();
			// Parse reponse status line
			response_headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
			String line = readLine();
			int i = line.indexOf(' ');
			if (i < 0) {
				throw new IOException("Protocol error: invalid response line: " + line);
			}
			// Only HTTP/1.1 is accepted. An "HTTP/1.0" status line is rejected.
			if (!line.substring(0, i).equalsIgnoreCase("HTTP/1.1")) {
				throw new IOException("Protocol error: invalid HTTP protocol version");
			}
			line = line.substring(i + 1).trim();
			i = line.indexOf(' ');
			// A reason phrase must follow the code. "HTTP/1.1 204" with no second space is
			// rejected.
			if (i < 0) {
				throw new IOException("Protocol error: invalid response line");
			}
			int code;
			try {
				code = Integer.parseInt(line.substring(0, i));
				if (code < 100 || code > 599) {
					throw new NumberFormatException();
				}
				// After an error status, the connection is not reused for another request.
				if (code >= 400) {
					will_close = true;
				}
			} catch (NumberFormatException e) {
				throw new IOException("Protocol error: invalid response code: " + line.substring(0, i));
			}
			response_code = code;
			response_message = line.substring(i + 1).trim();
			// Parse response headers
			parseResponseHeaders();
			// Compute response in
			EntityInputStream entityIn = new EntityInputStream();
			String value = response_headers.get(HEADER_CONTENT_LENGTH);
			if (value != null) {
				// Set typed limited response
				try {
					long contentLength = Long.parseLong(value.trim());
					if (contentLength < 0) {
						throw new NumberFormatException();
					}
					response_in = new LimitedInputStream(entityIn, contentLength);
				} catch (NumberFormatException e) {
					throw new IOException("Protocol error: invalid response content length: " + value);
				}
			} else {
				// Check for chunked mode
				value = response_headers.get(HEADER_TRANSFER_ENCODING);
				if (value != null && value.equalsIgnoreCase("chunked")) {
					response_in = new ChunkedInputStream(this, entityIn);
				} else if (response_code == 204 || response_code == 304 || response_code < 200) {
					// No content
					response_in = new LimitedInputStream(entityIn, 0);
				} else {
					// Body ends when the server closes the connection
					response_in = entityIn;
					will_close = true;
				}
			}
			response_parsed = true;
		} catch (IOException e) {
			closeSocket("I/O error: " + e.getMessage());
			throw e;
		} catch (Exception e) {
			closeSocket("Error: " + e.getMessage());
		}
	}

	/**
	 * Reads header lines up to the empty line. Lines starting with a space or tab continue the
	 * previous header and are joined with a single space.
	 */
	private void parseResponseHeaders() throws IOException {
		StringBuilder headerLineBuffer = new StringBuilder();
		for (;;) {
			String line = readLine();
			if (line.length() == 0) {
				break;
			}
			if (" \t".indexOf(line.charAt(0)) >= 0) {
				if (headerLineBuffer.length() == 0) {
					throw new IOException("Protocol error: continued header line without previous line");
				}
				headerLineBuffer.append(' ');
				headerLineBuffer.append(line.trim());
				continue;
			}
			if (headerLineBuffer.length() > 0) {
				addResponseHeader(headerLineBuffer);
			}
			headerLineBuffer.append(line.trim());
		}
		if (headerLineBuffer.length() > 0) {
			addResponseHeader(headerLineBuffer);
		}
	}

	/**
	 * Each byte becomes one char. Lines must end with CRLF. A bare LF, a CR not followed by LF, or
	 * end of stream all throw.
	 */
	private String readLine() throws IOException {
		char[] hc = line_buffer;
		int pos = 0;
		char c;
		for (;;) {
			int i = in.read();
			if (i < 0) {
				throw new IOException("HTTP response interrupted");
			}
			c = (char) i;
			if (c == '\r') {
				i = in.read();
				if (i < 0) {
					throw new IOException("HTTP response interrupted");
				}
				if (i != '\n') {
					throw new IOException("Protocol error: invalid line separator");
				}
				break;
			}
			if (c == '\n') {
				throw new IOException("Protocol error: invalid line separator");
			}
			if (pos >= hc.length) {
				throw new IOException("Protocol error: line too long");
			}
			hc[pos++] = c;
		}
		return new String(hc, 0, pos);
	}

	/**
	 * Needs a server and path from an earlier open call.
	 */
	private void reopenInternal(Object body, Map<String, String> headers) throws IOException {
		if (server_address == null || path == null) {
			throw new IllegalStateException("No previous HTTP request to reopen");
		}

		openRequest(body, headers);
	}

	private void resetRequestState() {
		response_headers = null;
		request_sent = false;
		response_parsed = false;
	}

	private void writeChunk(byte[] bytes) throws IOException {
		writeChunk(bytes, 0, bytes.length);
	}

	/**
	 * A zero length is skipped because a zero-size chunk marks the end of the body in chunked
	 * encoding. The size is written in hex, so 8192 bytes gives "2000".
	 */
	private void writeChunk(byte[] bytes, int off, int len) throws IOException {
		if (len > 0) {
			out.write(Integer.toHexString(len).getBytes());
			out.write(NEW_LINE);
			out.write(bytes, off, len);
			out.write(NEW_LINE);
		}
	}

	private void writeHeader(String name, String value) throws IOException {
		out.write(name.getBytes());
		out.write(HEADER_SEP);
		out.write(value.getBytes());
		out.write(NEW_LINE);
	}

	private void writeHeader(Map<String, String> headers, String name, String defaultValue) throws IOException {
		String value = getHeader(headers, name, defaultValue);
		if (value != null) {
			writeHeader(name, value);
		}
	}

	/**
	 * Reads trailing header lines into response_headers when headersParsed is true. The socket is
	 * closed once the last permitted request has finished.
	 */
	void endOfResponse(boolean headersParsed) throws IOException {
		if (headersParsed) {
			parseResponseHeaders();
		}
		if (remaining_request_count == 0) {
			closeSocket("Keep-Alive limit exceeded.");
		}
	}

	/**
	 * Return true if an HTTP connection is opened, i.e. a socket has been
	 * opened and has not been closed yet and no request has been sent or answered
	 * with the option Connection:close.
	 */
	public boolean isConnectionOpened() {
		// False after a "Connection: close" was sent or received, or after an error status, even
		// while the socket is still open.
		return socket != null && !will_close;
	}

	/**
	 * Open an HTTP GET request. It is the same as
	 * {@link #open(String, InputStream, Map) open(uri, (InputStream) null, null)}.
	 *
	 * @see EwHttpClient
	 *
	 * @param uri URI to send for the request. This URI may be complete
	 *            (http://&lt;host&gt;/&lt;path&gt;) if the server must be
	 *            changed (the connection is opened on first request and then
	 *            kept open for next requests on the same server) or a simple path
	 *            (/&lt;path&gt;).
	 *            <p>
	 *            <b>Note:</b> A simple path reuses the previous server address,
	 *            which avoids a new DNS query.
	 * @throws IOException
	 * @throws IllegalArgumentException Specified uri argument is malformed.
	 */
	public void open(String uri) throws IOException {
		openInternal(uri, null, null);
	}

	/**
	 * Open an HTTP POST request with an InputStream stream.
	 *
	 * @see EwHttpClient
	 *
	 * @param uri     Client HTTP URI that matches a known remote HTTP protocol
	 *                module
	 * @param body    Request MIME body as InputStream
	 * @param headers HTTP request headers to send with the request towards the
	 *                server
	 * @throws IOException              Client interaction with remote server
	 *                                  failed
	 * @throws IllegalArgumentException Specified uri argument is malformed.
	 */
	public void open(String uri, InputStream body, Map<String, String> headers) throws IOException {
		openInternal(uri, body, headers);
	}

	/**
	 * Open an HTTP POST request with a String stream.
	 *
	 * @see EwHttpClient
	 *
	 * @param uri     Client HTTP URI that matches a known remote HTTP protocol
	 *                module
	 * @param body    Request MIME body as String
	 * @param headers HTTP request headers to send with the request towards the
	 *                server
	 * @throws IOException              Client interaction with remote server
	 *                                  failed
	 * @throws IllegalArgumentException Specified uri argument is malformed.
	 */
	public void open(String uri, String body, Map<String, String> headers) throws IOException {
		openInternal(uri, body == null ? null : body.getBytes(), headers);
	}

	/**
	 * Open an HTTP POST request with a byte array.
	 *
	 * @see EwHttpClient
	 *
	 * @param uri     Client HTTP URI that matches a known remote HTTP protocol
	 *                module
	 * @param body    Request MIME body as byte array
	 * @param headers HTTP request headers to send with the request towards the
	 *                server
	 * @throws IOException              Client interaction with remote server
	 *                                  failed
	 * @throws IllegalArgumentException Specified uri argument is malformed.
	 */
	public void open(String uri, byte[] body, Map<String, String> headers) throws IOException {
		openInternal(uri, body, headers);
	}

	/**
	 * Open an HTTP GET request. It is the same as
	 * {@link #open(String, InputStream, Map) open(uri.toString(), (InputStream) null, null)}.
	 *
	 * @param uri URI to send for the request. This URI may be complete
	 *            (http://&lt;host&gt;/&lt;path&gt;) if the server must be
	 *            changed (the connection is opened on first request and then
	 *            kept open for next requests on the same server) or a simple path
	 *            (/&lt;path&gt;).
	 *            <p>
	 *            <b>Note:</b> A simple path reuses the previous server address,
	 *            which avoids a new DNS query.
	 * @throws IOException
	 * @throws IllegalArgumentException Specified uri argument is malformed.
	 */
	public void open(URL uri) throws IOException {
		openInternal(uri.toString(), null, null);
	}

	/**
	 * Open an HTTP POST request with an InputStream stream.
	 *
	 * @param uri     uri Client HTTP URI that matches a known remote HTTP protocol
	 *                module
	 * @param body    Request MIME body as InputStream
	 * @param headers HTTP headers to send with the request towards the server
	 * @throws IOException              Client interaction with remote server
	 *                                  failed
	 * @throws IllegalArgumentException Specified uri argument is malformed.
	 */
	public void open(URL uri, InputStream body, Map<String, String> headers) throws IOException {
		openInternal(uri.toString(), body, headers);
	}

	/**
	 * Open an HTTP POST request with a String stream.
	 *
	 * @param uri     uri Client HTTP URI that matches a known remote HTTP protocol
	 *                module
	 * @param body    Request MIME body as String
	 * @param headers HTTP request headers to send with the request towards the
	 *                server
	 * @throws IOException              Client interaction with remote server
	 *                                  failed
	 * @throws IllegalArgumentException Specified uri argument is malformed.
	 */
	public void open(URL uri, String body, Map<String, String> headers) throws IOException {
		openInternal(uri.toString(), body == null ? null : body.getBytes(), headers);
	}

	/**
	 * Open an HTTP POST request with a byte array.
	 *
	 * @param uri     Client HTTP URI that matches a known remote HTTP protocol
	 *                module
	 * @param body    Request MIME body as a byte array
	 * @param headers HTTP headers to send with the request towards the server
	 * @throws IOException              Client interaction with remote server
	 *                                  failed
	 * @throws IllegalArgumentException Specified uri argument is malformed.
	 */
	public void open(URL uri, byte[] body, Map<String, String> headers) throws IOException {
		openInternal(uri.toString(), body, headers);
	}

	/**
	 * Read the response to a previous request and return it in a new instance. The
	 * {@link EwHttpResponse} instance is containing an {@link InputStream} that
	 * has the server response body. Hence, it must be closed once its
	 * {@link InputStream} has been read.
	 *
	 * @return EwHttpResponse instance describing the response.
	 * @throws IOException
	 * @throws IllegalStateException No request opened before.
	 * @see EwHttpClient
	 */
	public EwHttpResponse readResponse() throws IOException {
		EwHttpResponse res = new EwHttpResponse();
		readResponse(res);
		return res;
	}

	/**
	 * Read the response to a previous request into a previously allocated
	 * EwHttpResponse instance. EwHttpResponse instance is containing an
	 * {@link InputStream} that has the server response body. Hence, it must be
	 * closed once its {@link InputStream} has been read.
	 *
	 * @return Original InputStream containing the content of the response. If no
	 *         response instance is provided and the server returned a failure
	 *         code, an IOException is thrown. If one is provided and the server
	 *         returned a failure code, null is returned.
	 * @throws IllegalStateException No request opened before.
	 * @throws IOException
	 * @see EwHttpClient
	 *
	 * @param response EwHttpResponse instance to read the response to a previous
	 *                 request
	 */
	public InputStream readResponse(EwHttpResponse response) throws IOException {
		// A response can be read only after a request has been fully sent.
		if (!request_sent) {
			throw new IllegalStateException("No request opened");
		}

		// Parse response if needed
		if (response_in == null) {
			parseResponse();
		}
		InputStream in;
		if (response == null) {
			if (!EwHttpResponse.isOk(response_code)) {
				throw new IOException("HTTP " + response_code + ": " + response_message);
			}
			in = response_in;
		} else {
			// The headers are copied, so later changes to response_headers do not reach this
			// response.
			response.headers = new HashMap<String, String>(response_headers);
			response.in = response_in;
			response.code = response_code;
			response.message = response_message;
			in = response.isOk() ? response_in : null;
		}
		return in;
	}

	/**
	 * Open an HTTP GET request and reuse the path of previous request. It is the
	 * same as {@link #reopen(InputStream, Map) reopen((InputStream) null, null)}.
	 *
	 * @see EwHttpClient
	 * @throws IOException
	 * @throws IllegalStateException No previous request.
	 */
	public void reopen() throws IOException {
		reopenInternal(null, null);
	}

	/**
	 * Open an HTTP POST request and reuse the path of previous request with an
	 * InputStream stream.
	 *
	 * @param body    Request MIME body as InputStream
	 * @param headers HTTP request headers to send with the request towards the
	 *                server
	 *
	 * @see EwHttpClient
	 * @throws IOException              Client interaction with remote server
	 *                                  failed
	 * @throws IllegalStateException    No previous request.
	 */
	public void reopen(InputStream body, Map<String, String> headers) throws IOException {
		reopenInternal(body, headers);
	}

	/**
	 * Open an HTTP POST request and reuse the path of previous request with a
	 * String stream.
	 *
	 * @param body    Request MIME body as a string
	 * @param headers HTTP request headers to send with the request towards the
	 *                server
	 *
	 * @see EwHttpClient
	 * @throws IOException              Client interaction with remote server
	 *                                  failed
	 * @throws IllegalStateException    No previous request.
	 */
	public void reopen(String body, Map<String, String> headers) throws IOException {
		reopenInternal(body == null ? null : body.getBytes(), headers);
	}

	/**
	 * Open an HTTP GET or POST request and reuse the path of previous request
	 * with a byte array.
	 *
	 * @param body    Request MIME body as a byte array
	 * @param headers HTTP request headers to send with the request towards the
	 *                server
	 *
	 * @see EwHttpClient
	 * @throws IOException              Client interaction with remote server
	 *                                  failed
	 * @throws IllegalStateException    No previous request.
	 */
	public void reopen(byte[] body, Map<String, String> headers) throws IOException {
		reopenInternal(body, headers);
	}

	/**
	 * Set maximum number of request per TCP connection.
	 * <p>
	 * By default, this is controlled by the server.
	 *
	 * @param max Maximum number of request per TCP connection. Use 0 or -1 for no
	 *            client limit.
	 */
	public void setKeepAliveMax(int max) {
		// Any value of 0 or below means no client limit.
		max_request_per_socket = max <= 0 ? DEFAULT_MAX_REQUESTS : max;
	}

	/**
	 * Set inter request timeout of TCP connection.
	 * <p>
	 * By default, this is controlled by the server.
	 *
	 * @param ms Maximum time between 2 requests in milliseconds. Values below
	 *           1000 use the default server value.
	 */
	public void setKeepAliveTimeout(long ms) {
		// Milliseconds are truncated to whole seconds, so 1500 ms gives timeout=1. Below 1000 ms,
		// no timeout is sent.
		inter_request_timeout_s = ms < 1000 ? -1 : ms / 1000;
	}

	/**
	 * Set timeout to wait for incoming data from server. Once the time elapsed
	 * (timeout), a failure is reported when reading the response stream (input
	 * stream). Timeout is given in milliseconds. Default value is 0, which means
	 * infinite timeout. The value is applied to newly opened sockets.
	 *
	 * @param readTimeout Timeout to wait in milliseconds.
	 */
	public void setReadTimeout(int readTimeout) {
		if (read_timeout != readTimeout) {
			read_timeout = readTimeout;
		}
	}

	/**
	 * Set the HTTP server with the format
	 * &lt;host&gt;[:&lt;port&gt;]. See
	 * {@link #setServerHost(String, boolean)} for further details.
	 * <p>
	 * <b>Note:</b> Caution: path URL must not be provided to this method.
	 *
	 * @param serverHost ServerHost to set for next HTTP requests.
	 * @throws IllegalArgumentException The serverHost field is malformed.
	 */
	public void setServerHost(String serverHost) throws IOException {
		// This uses HTTP, so the default port is 80.
		setServerHost(serverHost, false);
	}

	/**
	 * <p>
	 * Set the HTTP server with the format &lt;host&gt;[:&lt;port&gt;]
	 * accepting HTTP or HTTPS requests depending on the value of ssl argument. Host
	 * may be an IP address, an IPV6 address (enclosed in brackets, the default port
	 * is 80 or 443 depending on ssl value). For example, 192.168.0.19:8080 is local
	 * HTTP server using port 8080. [::]:443 is local HTTPS server on port 443 (using
	 * IPV6 address).
	 * <p>
	 * <b>Note:</b> Caution: path URL must not be provided to this method.
	 *
	 * @param serverHost ServerHost to set for next HTTP requests.
	 * @param ssl        When set to true, requests will use HTTPS instead of HTTP
	 * @throws IOException
	 * @throws IllegalArgumentException Specified serverHost argument is malformed.
	 */
	public void setServerHost(String serverHost, boolean ssl) throws IOException {
		// Parse host[:port]
		String host;
		int i;
		// A bracketed IPv6 host may be followed only by ":port". For example, "[::1]:8443" gives
		// host "::1" and port 8443, and "[::1]" uses the default port. Without a closing bracket,
		// the string is split at its last ':'.
		if (serverHost.startsWith("[")) {
			i = serverHost.lastIndexOf(']');
			if (i >= 0) {
				host = serverHost.substring(1, i);
				if (i == serverHost.length() - 1) {
					i = -1;
				} else if (serverHost.charAt(i + 1) != ':') {
					throw new IllegalArgumentException("Invalid hostname and port syntax: " + serverHost);
				} else {
					i++;
				}
			} else {
				i = serverHost.lastIndexOf(':');
				host = i < 0 ? serverHost : serverHost.substring(0, i);
			}
		} else {
			i = serverHost.lastIndexOf(':');
			host = i < 0 ? serverHost : serverHost.substring(0, i);
		}

		// Create server address
		InetAddress address = InetAddress.getByName(host);
		int port;
		if (i < 0) {
			port = ssl ? 443 : 80;
		} else {
			String portStr = serverHost.substring(i + 1);
			try {
				port = Integer.parseInt(portStr);
				if (port < 1 || port > 65535) {
					throw new NumberFormatException();
				}
			} catch (NumberFormatException e) {
				throw new IllegalArgumentException("Invalid port number: " + portStr);
			}
		}

		// Set server fields and reopen sockets only if needed
		if (!address.equals(server_address) || !host.equals(server_host) || port != server_port || ssl != this.ssl) {
			server_fullhost = serverHost;
			server_address = address;
			server_host = host;
			server_port = port;
			this.ssl = ssl;

			// Close redundant socket
			closeSocket("Server URL modified.");
		}
	}
}
