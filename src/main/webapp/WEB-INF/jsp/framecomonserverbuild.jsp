<%@ include file="common.jspf" %>
<html><head><meta charset="UTF-8"><title>サーバー環境構築</title></head><body>
<h2>サーバー環境構築</h2>
<p><%= msg(request) %></p>
<form method="post" action="comonserverbuild">
<input type="submit" name="execute" value="構築"<%= upd(request) %>>
</form>
<p><a href="<%= menu(request) %>">メニューへ</a></p>
</body></html>
