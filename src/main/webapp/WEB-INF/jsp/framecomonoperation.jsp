<%@ include file="common.jspf" %>
<html><head><meta charset="UTF-8"><title>サーバー起動停止</title></head><body>
<h2>サーバー起動停止</h2>
<p>サーバー：<%= "yes".equals(request.getAttribute("SERVER")) ? "起動中" : "停止中" %></p>
<p><%= msg(request) %></p>
<form method="post" action="comonoperation">
<input type="submit" name="refresh" value="リフレッシュ">
<input type="submit" name="start" value="起動"<%= upd(request) %>>
<input type="submit" name="stop" value="停止"<%= upd(request) %>>
<input type="submit" name="force" value="強制停止"<%= upd(request) %>>
</form>
<p><a href="<%= menu(request) %>">メニューへ</a></p>
</body></html>
