-- sample Sybase source
create procedure upd_orders @id int
as
begin
    update orders set shipped = getdate() where id = @id
    if @@rowcount = 0
        raiserror 20001 'no such order'
    select isnull(note, '') from orders where id = @id
    exec sp_help orders
end
go
